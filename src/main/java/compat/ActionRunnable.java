package compat;

import app.lanvinia.handlers.AcceptCountDownTimer;

import com.raldevel.und.lvca.MainActivity;

/**
 * Kind 4 (the only one used) starts the accept countdown, which resends the chosen option.
 */
public final class ActionRunnable implements Runnable {
    public final MainActivity activity;
    /**
     * Not read by run.
     */
    public final int kind;
    public final String option;

    public ActionRunnable(MainActivity activity, int kind, String option) {
        this.activity = activity;
        this.kind = kind;
        this.option = option;
    }

    @Override
    public final void run() {
        // The started timer is kept on the activity. Assigning a new one replaces the reference to
        // any earlier timer.
        activity.acceptCountdown = new AcceptCountDownTimer(activity, option).start();
    }
}
