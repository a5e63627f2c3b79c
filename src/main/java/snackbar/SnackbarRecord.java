package snackbar;

import java.lang.ref.WeakReference;

/**
 * A bar known to SnackbarManager and how long it stays: -2 until dismissed, -1 short, 0 long,
 * or a time in milliseconds.
 */
public final class SnackbarRecord {
    /**
     * Weak, so the manager alone never keeps a bar alive; get() then gives null.
     */
    public final WeakReference<SnackbarCallback> callback;
    public int duration;

    public SnackbarRecord(int duration, SnackbarCallback callback) {
        this.callback = new WeakReference<>(callback);
        this.duration = duration;
    }
}
