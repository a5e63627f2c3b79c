/*
 * Runs a two-minute countdown with one-second ticks for an accepted ride. It resends RIDE_ACCEPT
 * for rideId through MainActivity while AppHelper's state is "LIVRE", rideStatus is "ACEITE" and
 * no Ride is active. It also drives progressBar from MainActivity's shared pendingCount, which
 * wraps every 30 ticks.
 */
package app.lanvinia.handlers;

import android.os.CountDownTimer;

import com.raldevel.und.lvca.MainActivity;
import com.raldevel.und.lvca.ui.Ride;
import app.helper.AppHelper;

public final class AcceptCountDownTimer extends CountDownTimer {
    public final MainActivity activity;
    public final String rideId;

    public AcceptCountDownTimer(MainActivity mainActivity, String str) {
        // 120000 ms total with a 1000 ms interval gives about 120 onTick calls before onFinish.
        super(120000L, 1000L);
        this.activity = mainActivity;
        this.rideId = str;
    }

    @Override
    public final void onFinish() {
        // Clearing rideStatus stops further resends even before the timer is cancelled.
        this.activity.rideStatus = "";
    }

    @Override
    public final void onTick(long j) {
        MainActivity mainActivity = this.activity;
        int pendingCount = mainActivity.pendingCount;
        // Resend the acceptance every five ticks while still free and not in a ride
        if (pendingCount % 5 == 0 && AppHelper.getInstance().state.equals("LIVRE") && mainActivity.rideStatus.equals("ACEITE") && !Ride.isActive) {
            mainActivity.sendServerEvent("RIDE_ACCEPT", this.rideId);
        }
        // The counter runs 0..29 and wraps, so it never leaves byte range. For example, 29 becomes
        // 30 and is reset to 0, and the bar then shows 0.
        byte b = (byte) (pendingCount + 1);
        mainActivity.pendingCount = b;
        if (b >= 30) {
            mainActivity.pendingCount = (byte) 0;
        }
        mainActivity.progressBar.setProgress(mainActivity.pendingCount);
    }
}
