/*
 * Saved view state that carries a button's checked flag along with its parent's state.
 * writeToParcel writes the parent state and then 1 or 0, and the parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package material.button;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public final class MaterialButtonState extends AbsSavedState {
    public boolean checked;

    /**
     * A ClassLoaderCreator lets the framework pass a class loader; the plain overload passes null.
     */
    public static final Creator<MaterialButtonState> CREATOR =
            new ClassLoaderCreator<MaterialButtonState>() {
                @Override
                public MaterialButtonState createFromParcel(Parcel in, ClassLoader loader) {
                    return new MaterialButtonState(in, loader);
                }

                @Override
                public MaterialButtonState createFromParcel(Parcel in) {
                    return new MaterialButtonState(in, null);
                }

                @Override
                public MaterialButtonState[] newArray(int size) {
                    return new MaterialButtonState[size];
                }
            };

    public MaterialButtonState(Parcelable superState) {
        super(superState);
    }

    public MaterialButtonState(Parcel in, ClassLoader loader) {
        super(in, loader);
        if (loader == null) {
            MaterialButtonState.class.getClassLoader();
        }
        // Any stored value other than 1 reads back as false.
        checked = in.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getSuperState(), flags);
        dest.writeInt(checked ? 1 : 0);
    }
}
