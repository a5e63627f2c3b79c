/*
 * Timer jobs for MainActivity, chosen by kind. Kind 0 is housekeeping. Each run it increments
 * areaPollCount, messageCounter and alertLevel in a finally block, then compares them with
 * thresholds. Passing a threshold triggers an area check, a MESSAGES event, or a position-timer,
 * version and theme refresh, and it can reset stored credentials once the server has been silent
 * too long. Views are changed only inside a Runnable posted to mainHandler, because TimerTask runs
 * on the Timer's own thread. Kind 1 sends POSITION, and every other kind forces "OCUPADO".
 */
package app.lanvinia.handlers;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.raldevel.und.lvca.MainActivity;
import com.raldevel.und.lvca.R;
import com.raldevel.und.lvca.ui.Ride;
import api.PreferencesStore;
import app.helper.AppHelper;

import java.util.TimerTask;

public final class PeriodicStatusTask extends TimerTask {
    public final int kind;
    public final MainActivity activity;

    public PeriodicStatusTask(MainActivity mainActivity, int i) {
        super();
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        int i = this.kind;
        String str = "START";
        switch (i) {
            case 0:
                try {
                    try {
                        // A free unit in area "00" rechecks its area at 60 ticks, and any other
                        // state at 10. Counters are only increased here, so once past a threshold
                        // the branch runs on every call until other code lowers the counter.
                        if (AppHelper.getInstance().state.equals("LIVRE") && AppHelper.getInstance().area.equals("00")) {
                            if (mainActivity.areaPollCount >= 60) {
                                MainActivity.updateAreaCheck(mainActivity);
                            }
                        } else if (mainActivity.areaPollCount >= 10) {
                            MainActivity.updateAreaCheck(mainActivity);
                        }
                        if (mainActivity.messageCounter >= 17) {
                            mainActivity.sendServerEvent("MESSAGES", "");
                        }
                        if (mainActivity.alertLevel >= 60) {
                            mainActivity.setPositionTimer(str);
                            MainActivity.checkAppVersion(mainActivity);
                            mainActivity.updateTheme();
                            // 300000 ms is five minutes since the last server response.
                            if (System.currentTimeMillis() - mainActivity.lastResponseTime > 300000L) {
                                // Alternately clear the stored preferences or only the token
                                if (mainActivity.firstLaunch) {
                                    PreferencesStore.from(mainActivity).clear();
                                } else {
                                    PreferencesStore.from(mainActivity).token = null;
                                }
                                // Flipping firstLaunch makes successive stale runs alternate
                                // between clearing all preferences and dropping only the token.
                                mainActivity.firstLaunch = !mainActivity.firstLaunch;
                            }
                        }
                        // Once a second on the main thread: area name, status button, and the GPS and
                        // connection icons, red once no fix came for 120 s or no reply for 300 s.
                        mainActivity.mainHandler.post(() -> {
                            long now = System.currentTimeMillis();
                            int green = ContextCompat.getColor(mainActivity, R.color.verde2);
                            mainActivity.areaButton.setTextById(R.id.texto, AppHelper.getInstance().area);
                            mainActivity.statusFab.setBackgroundTintList(ColorStateList.valueOf(
                                    AppHelper.getInstance().state.equals("LIVRE") ? green : Color.RED));
                            mainActivity.gpsIcon.setColorFilter(now - mainActivity.lastGpsFixTime <= 120_000L ? green : Color.RED);
                            mainActivity.connectionIcon.setColorFilter(now - mainActivity.lastResponseTime <= 300_000L ? green : Color.RED);
                        });
                    } catch (Exception e) {
                        // Any exception is logged and swallowed, so the Timer keeps scheduling
                        // this task.
                        AppHelper.logError(e);
                    }
                    return;
                } finally {
                    // finally runs after both the return and a caught exception, so the counters
                    // advance on every run. An active Ride forces state back to "OCUPADO" even if
                    // other code set it to "LIVRE".
                    if (Ride.isActive) {
                        AppHelper.getInstance().state = "OCUPADO";
                    }
                    mainActivity.alertLevel++;
                    mainActivity.messageCounter++;
                    mainActivity.areaPollCount = (byte) (mainActivity.areaPollCount + 1);
                }
            case 1:
                String str2 = "POSITION";
                mainActivity.sendServerEvent(str2, "");
                return;
            default:
                AppHelper.getInstance().state = "OCUPADO";
                return;
        }
    }
}
