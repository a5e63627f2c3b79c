package material.button;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import b3.n_2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import l0.j_2;
import l0.k_2;

/**
 * One delegate serves several widgets, chosen by kind: 0 toggle-group button, 1
 * CheckableImageButton, 2 NavigationMenuItemView, 3 dismiss handling. target must be of the type
 * its kind casts to.
 */
public final class CheckableAccessibilityDelegate extends k0.b_2 {

    public final int kind;
    public final Object target;

    public CheckableAccessibilityDelegate(int kind,Object target) {
       this.kind = kind;
       this.target = target;
    }

    @Override
    public final void c(View host, AccessibilityEvent event) {
        switch (kind) {
            case 1:
                // The base class fills the event first, then the checked flag is set on top.
                super.c(host, event);
                event.setChecked(((CheckableImageButton) target).isChecked());
                break;
            default:
                super.c(host, event);
                break;
        }
    }
    @Override
    public final void d(View host, k_2 info) {
        AccessibilityNodeInfo nodeInfo = info.a;
        switch (kind) {

            case 0:

                // forwards to the wrapped platform delegate
                a.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) target;
                // The index counts only earlier MaterialButton children for which group.c(j) is
                // true. It stays -1 if the host is not found. For children [counted, not counted,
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
                        if (child instanceof MaterialButton && group.c(j)) {
                            visibleCount++;
                        }
                    }
                }

                j_2 collectionItemInfo =
                        j_2.a(0, 1, index, 1,
                                ((MaterialButton) host).isChecked());

                info.j(collectionItemInfo);
                break;

            case 1:

                a.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                CheckableImageButton button = (CheckableImageButton) target;
                nodeInfo.setCheckable(button.e);
                nodeInfo.setChecked(button.isChecked());
                break;

            case 2:

                a.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                nodeInfo.setCheckable(((NavigationMenuItemView) target).x);
                break;

            // Kind 3 ends up here, advertising the dismiss action that g handles.
            default:

                a.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                info.a(AccessibilityNodeInfo.ACTION_DISMISS);
                nodeInfo.setDismissable(true);
                break;
        }
    }
    @Override
    public final boolean g(View host, int action, Bundle args) {
        boolean handled;
        switch (kind) {

            case 3:
                // For kind 3 the dismiss action is consumed by calling a(3) on target. Every other
                // action goes to the base handler.
                if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_DISMISS.getId()) {
                    ((n_2) (b3.k_2) target).a(3);
                    handled = true;
                } else {
                    handled = super.g(host, action, args);
                }
                return handled;

            default:
                return super.g(host, action, args);
        }
    }
}
