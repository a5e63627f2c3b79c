/*
 * Connects a Material bottom bar to SnackbarManager through the callback it builds here. Show and
 * dismiss each post their work to the manager's main-looper handler and attach the view to, or
 * detach it from, the parent given at construction. Then, holding the manager's lock, they act
 * only if this callback belongs to the manager's current record. Showing starts that record's
 * timeout; dismissing clears the current record and lets the manager promote the next one.
 */
package snackbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * A Material bottom bar run by SnackbarManager: when shown it is added to the parent it was made
 * for, and it is removed from it when dismissed.
 */
public final class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {
    public static final int[] SNACKBAR_BUTTON_STYLE_ATTRS = {
            com.google.android.material.R.attr.snackbarButtonStyle,
            com.google.android.material.R.attr.snackbarTextViewStyle};

    public final ViewGroup view;
    public int duration;
    public boolean hasAction;
    public final AccessibilityManager accessibilityManager;
    public final SnackbarCallback managerCallback;

    public CustomSnackbar(Context context, ViewGroup parent, View content,
                          com.google.android.material.snackbar.ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
        view = super.view;
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        managerCallback = new SnackbarCallback() {
            @Override
            public void show() {
                SnackbarManager manager = SnackbarManager.getInstance();
                manager.handler.post(() -> {
                    // The view is attached only when it has no parent, so a repeated show does not
                    // add it twice, which ViewGroup.addView would reject with an exception.
                    if (view.getParent() == null) {
                        parent.addView(view);
                    }
                    synchronized (manager.lock) {
                        // Here this is the anonymous callback, not the bar, because the manager's
                        // records refer to callbacks.
                        if (manager.isCurrentSnackbarLocked(this)) {
                            manager.scheduleTimeoutLocked(manager.currentSnackbar);
                        }
                    }
                });
            }

            @Override
            public void dismiss(int event) {
                SnackbarManager manager = SnackbarManager.getInstance();
                manager.handler.post(() -> {
                    parent.removeView(view);
                    synchronized (manager.lock) {
                        if (manager.isCurrentSnackbarLocked(this)) {
                            // Current must be cleared first: showNextSnackbarLocked replaces
                            // current only when a next record is waiting, so without this a
                            // finished bar would stay current.
                            manager.currentSnackbar = null;
                            manager.showNextSnackbarLocked();
                        }
                    }
                });
            }
        };
        // The manager holds bars only weakly; the view keeps its bar alive while it is shown.
        view.setTag(managerCallback);
    }
}
