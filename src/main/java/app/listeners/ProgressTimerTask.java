/*
 * A timer tick that advances a progress bar and, once a count reaches 30, reloads a list. Kind 0
 * drives ListPendings and any other kind drives ListUnitsPa. Each run casts target to the screen
 * for its kind.
 */
package app.listeners;

import com.raldevel.und.lvca.ui.ListPendings;
import com.raldevel.und.lvca.ui.ListUnitsPa;

import base.BaseScreen;
import api.ApiClient;
import api.PreferencesStore;

import java.util.TimerTask;

public final class ProgressTimerTask extends TimerTask {
    public final BaseScreen target;
    // Selects which screen's progress this task advances.
    public final int kind;

    public ProgressTimerTask(BaseScreen target, int code) {
        this.target = target;
        this.kind = code;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ListPendings lp = (ListPendings) target;
                // The bar shows secondsLeft before the increment, so the first tick shows 0. This
                // code never resets secondsLeft, so loadPendings runs on every tick from 30 on
                // unless something else lowers the count.
                if (lp.secondsLeft >= 30)
                    lp.loadPendings();
                lp.progressBar.setProgress(lp.secondsLeft);
                lp.secondsLeft++;
                break;
            }
            default: {
                ListUnitsPa lup = (ListUnitsPa) target;
                // Reaching 30 resets the count to 0 and requests the area list. The pre-increment
                // then shows 1, so a tick that starts at 30 leaves both progressMax and the bar at
                // 1.
                if (lup.progressMax >= 30) {
                    lup.progressMax = 0;
                    PreferencesStore.from(lup).save("AREA_LIST");
                    var data = new Object[]{"1", lup.area};
                    ApiClient.request(lup, lup.refreshCallback, 4, "AREA_LIST", data);
                }
                lup.progressBar.setProgress(++lup.progressMax);
                break;
            }
        }
    }
}
