/*
 * Swaps a RelativeLayout already on an Activity's screen for a new instance of this class that
 * takes over its children, layout params, position in the parent and id. Variants 1 and 2 also
 * give it a background drawable and set the R.color.branco text color on TextView children; any
 * other variant keeps the original look. Afterwards the children cannot be clicked or focused, so
 * touches land on this layout, and setTextById and setTextColorById reach the moved children
 * through it.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldevel.und.lvca.R;

public final class ReplacingRelativeLayout extends RelativeLayout {
    public final int variant;

    public ReplacingRelativeLayout(Context context,int resId,int variant) {
        super(context, null, (variant == 2) ? 0 : resId);
        this.variant = variant;

        // Nothing is swapped when the context is not an Activity or resId does not find a
        // RelativeLayout; the layout is then left empty and not attached.
        if (variant == 1) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                View originalView = activity.findViewById(resId);

                if (originalView instanceof RelativeLayout) {
                    RelativeLayout original = (RelativeLayout) originalView;
                    setLayoutParams(original.getLayoutParams());
                    setBackgroundResource(R.drawable.custom_button_shape);
                    // Index 0 is taken each time because each removal shifts the rest down; the
                    // child must leave its old parent before addView, which rejects a view that
                    // already has one.
                    while (original.getChildCount() > 0) {
                        View child = original.getChildAt(0);
                        original.removeViewAt(0);
                        addView(child);

                        if (child instanceof TextView) {
                            ((TextView) child).setTextColor(ContextCompat.getColor(context, R.color.branco));
                        }
                        // Children give up clicks and focus so taps fall through to this layout,
                        // which becomes clickable below.
                        child.setClickable(false);
                        child.setFocusable(false);
                        child.setFocusableInTouchMode(false);
                    }

                    original.removeAllViews();

                    setClickable(true);
                    setFocusable(true);
                    setFocusableInTouchMode(false);

                    // The original must have a ViewGroup parent; its index is read before removal
                    // so this layout lands in the same slot among its siblings.
                    ViewGroup parent = (ViewGroup) original.getParent();
                    int index = parent.indexOfChild(original);
                    parent.removeView(original);
                    parent.addView(this, index);
                    // Taking over resId after the original is gone lets later findViewById(resId)
                    // calls on the activity return this layout.
                    setId(resId);
                }
            }
        }
        else if(variant == 2) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                View originalView = activity.findViewById(resId);

                if (originalView instanceof RelativeLayout) {
                    RelativeLayout original = (RelativeLayout) originalView;
                    setLayoutParams(original.getLayoutParams());
                    setBackgroundResource(R.drawable.custom_speed_shape);
                    while (original.getChildCount() > 0) {
                        View child = original.getChildAt(0);
                        original.removeViewAt(0);
                        addView(child);

                        if (child instanceof TextView) {
                            ((TextView) child).setTextColor(ContextCompat.getColor(context, R.color.branco));
                        }
                        child.setClickable(false);
                        child.setFocusable(false);
                        child.setFocusableInTouchMode(false);
                    }

                    original.removeAllViews();

                    setClickable(true);
                    setFocusable(true);
                    setFocusableInTouchMode(false);

                    ViewGroup parent = (ViewGroup) original.getParent();
                    int index = parent.indexOfChild(original);
                    parent.removeView(original);
                    parent.addView(this, index);
                    setId(resId);
                }
            }
        }

        else {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                View originalView = activity.findViewById(resId);

                if (originalView instanceof RelativeLayout) {
                    RelativeLayout original = (RelativeLayout) originalView;
                    setLayoutParams(original.getLayoutParams());

                    // Same move as the other variants, but without a new background or text color.
                    while (original.getChildCount() > 0) {
                        View child = original.getChildAt(0);
                        original.removeViewAt(0);
                        addView(child);
                        child.setClickable(false);
                        child.setFocusable(false);
                        child.setFocusableInTouchMode(false);
                    }

                    setClickable(true);
                    setFocusable(true);
                    setFocusableInTouchMode(false);

                    ViewGroup parent = (ViewGroup) original.getParent();
                    int index = parent.indexOfChild(original);
                    parent.removeView(original);
                    parent.addView(this, index);
                    setId(resId);
                }
            }
        }
    }

    /**
     * Searches this layout and its children; an id that is missing or not a TextView is ignored,
     * and both variant branches do the same.
     */
    public final void setTextById(int viewId, CharSequence text) {

        switch (variant) {
            case 1:
                View view = findViewById(viewId);
                if (view instanceof TextView) {
                    ((TextView) view).setText(text);
                }
                break;
            default:
                view = findViewById(viewId);
                if (view instanceof TextView) {
                    ((TextView) view).setText(text);
                }
        }
    }

    /**
     * color is a color value, not a resource id; a missing or non-TextView view is ignored.
     */
    public final void setTextColorById(int viewId, int color) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }
}
