package app.helper;

/**
 * Holds the reference given at construction; the field is final and set only here.
 */
public final class FragmentHolder {
    public final androidx.fragment.app.f_2 activity;

    public FragmentHolder(androidx.fragment.app.f_2 activity) {
        this.activity = activity;
    }
}
