/*
 * Supplies accessibility data for several Material views through one delegate, where kind picks
 * the behavior and how target is cast. Kind 0 describes a button inside a
 * MaterialButtonToggleGroup as a collection item. Kind 1 reports the check state of a
 * CheckableImageButton, and kind 2 marks a navigation menu item checkable. Any other kind
 * advertises dismissal, which kind 3 carries out by dismissing a transient bottom bar.
 */
package material.button;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.CollectionItemInfoCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.snackbar.BaseTransientBottomBar;

public final class CheckableAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final int kind;
    /**
     * Must be of the type the kind casts it to; a mismatch throws ClassCastException when a
     * callback runs.
     */
    public final Object target;

    public CheckableAccessibilityDelegate(int kind,Object target) {
       this.kind = kind;
       this.target = target;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        switch (kind) {
            case 1:
                super.onInitializeAccessibilityEvent(host, event);
                // Events from the host carry the checked state, so each event reports whether the
                // button is checked.
                event.setChecked(((CheckableImageButton) target).isChecked());
                break;
            default:
                super.onInitializeAccessibilityEvent(host, event);
                break;
        }
    }
    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // The platform node behind info; setters called on it change the same node that info
        // wraps.
        AccessibilityNodeInfo nodeInfo = info.unwrap();
        switch (kind) {

            case 0:

                // forwards to the wrapped platform delegate
                super.onInitializeAccessibilityNodeInfo(host, info);
                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) target;
                // The index counts only earlier MaterialButton children that are not GONE.
                // It stays -1 if the host is not found. For children [counted, not counted,
                // host] the index is 1.
                int index = -1;
                if (host instanceof MaterialButton) {
                    int visibleCount = 0;
                    for (int j = 0; j < group.getChildCount(); j++) {
                        View child = group.getChildAt(j);
                        if (child == host) {
                            index = visibleCount;
                            break;
                        }
                        if (child instanceof MaterialButton && child.getVisibility() != View.GONE) {
                            visibleCount++;
                        }
                    }
                }

                // Arguments are row 0, row span 1, column index, column span 1, not a heading, and
                // selected when checked, so the group reads as one row and the third visible
                // button is column 2; host must be a MaterialButton for the cast.
                CollectionItemInfoCompat collectionItemInfo =
                        CollectionItemInfoCompat.obtain(0, 1, index, 1, false,
                                ((MaterialButton) host).isChecked());

                info.setCollectionItemInfo(collectionItemInfo);
                break;

            case 1:

                super.onInitializeAccessibilityNodeInfo(host, info);
                CheckableImageButton button = (CheckableImageButton) target;
                nodeInfo.setCheckable(button.isCheckable());
                nodeInfo.setChecked(button.isChecked());
                break;

            case 2:

                super.onInitializeAccessibilityNodeInfo(host, info);
                // Only checkability comes from the menu item's data; the checked flag is left as
                // the base delegate set it.
                nodeInfo.setCheckable(((NavigationMenuItemView) target).getItemData().isCheckable());
                break;

            // Kind 3 ends up here, advertising the dismiss action handled below.
            default:

                super.onInitializeAccessibilityNodeInfo(host, info);
                // Kinds other than 0, 1 and 2 all land here, but only kind 3 acts on the dismiss
                // in performAccessibilityAction; the rest pass it to the base handler.
                info.addAction(AccessibilityNodeInfo.ACTION_DISMISS);
                nodeInfo.setDismissable(true);
                break;
        }
    }
    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        boolean handled;
        switch (kind) {

            case 3:
                // For kind 3 the dismiss action is consumed by calling dismiss() on target. Every other
                // action goes to the base handler.
                if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_DISMISS.getId()) {
                    ((BaseTransientBottomBar<?>) target).dismiss();
                    handled = true;
                } else {
                    handled = super.performAccessibilityAction(host, action, args);
                }
                return handled;

            default:
                return super.performAccessibilityAction(host, action, args);
        }
    }
}
