/*
 * Coordinates bars through one shared instance that tracks a current and a next SnackbarRecord,
 * each holding its bar's callback weakly. A main-looper handler turns a record's duration into a
 * delayed timeout message. The *Locked methods and the fields they touch are guarded by lock. A
 * timeout message comes back through handleTimeout, which takes the lock and cancels the record if
 * it is still current or next. Cancelling asks the callback to dismiss, and CustomSnackbar's
 * callback then calls showNextSnackbarLocked.
 */
package snackbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows one bar at a time and takes it away when its time is up. The *Locked methods expect the
 * caller to hold lock.
 */
public final class SnackbarManager {
    private static final int MSG_TIMEOUT = 0;
    private static final int SHORT_DURATION_MS = 1500;
    private static final int LONG_DURATION_MS = 2750;

    private static SnackbarManager instance;

    public final Object lock = new Object();
    /**
     * The callback returns true only for timeout messages, so any other message falls through to
     * the handler's own handling.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == MSG_TIMEOUT) {
            handleTimeout((SnackbarRecord) message.obj);
            return true;
        }
        return false;
    });
    public SnackbarRecord currentSnackbar;
    public SnackbarRecord nextSnackbar;

    public static synchronized SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    public boolean isCurrentSnackbarLocked(SnackbarCallback callback) {
        // Compares by identity with the weakly held callback; a collected callback reads as null
        // and so never matches.
        return currentSnackbar != null && callback != null && currentSnackbar.callback.get() == callback;
    }

    public void scheduleTimeoutLocked(SnackbarRecord record) {
        // Nothing is scheduled for -2, so such a bar stays until something else dismisses it.
        if (record.duration == -2) {
            return;
        }
        // A positive duration is used as milliseconds. -1 picks 1500, and any other value, 0
        // included, picks 2750. A record with duration 0 therefore times out after 2750 ms.
        int durationMs = record.duration > 0 ? record.duration
                : record.duration == -1 ? SHORT_DURATION_MS : LONG_DURATION_MS;
        // The record is the message token, so any earlier timeout for it is removed and the
        // countdown restarts instead of two being pending.
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, record), durationMs);
    }

    /**
     * Asks the record's bar to go away; false when the bar no longer exists.
     */
    public boolean cancelSnackbarLocked(SnackbarRecord record, int event) {
        SnackbarCallback callback = record.callback.get();
        if (callback == null) {
            return false;
        }
        // The pending timeout is dropped before dismissing, so it cannot fire again for a bar
        // already leaving.
        handler.removeCallbacksAndMessages(record);
        callback.dismiss(event);
        return true;
    }

    public void showNextSnackbarLocked() {
        if (nextSnackbar != null) {
            currentSnackbar = nextSnackbar;
            nextSnackbar = null;
            SnackbarCallback callback = currentSnackbar.callback.get();
            if (callback != null) {
                callback.show();
            } else {
                // A collected bar cannot be shown, so the slot is emptied rather than left on a
                // dead record.
                currentSnackbar = null;
            }
        }
    }

    private void handleTimeout(SnackbarRecord record) {
        synchronized (lock) {
            // A record that is neither current nor next by the time its message runs is ignored.
            if (currentSnackbar == record || nextSnackbar == record) {
                // 2 is the timeout dismiss event.
                cancelSnackbarLocked(record, 2);
            }
        }
    }
}
