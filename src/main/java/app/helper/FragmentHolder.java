/*
 * Keeps a single helper.LocationTracker reference, set once at construction.
 */
package app.helper;

public final class FragmentHolder {
    public final helper.LocationTracker activity;

    public FragmentHolder(helper.LocationTracker activity) {
        this.activity = activity;
    }
}
