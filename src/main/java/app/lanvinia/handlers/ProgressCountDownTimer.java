/*
 * Runs a CountDownTimer whose duration and tick interval the caller chooses, acting on a screen
 * picked by kind. Kind 0 advances MainActivity's pendingCount on acceptProgressBar and runs action
 * 3 when time ends. Kind 1 requests "MAPA" data through Mapa's refreshCallback on each tick and
 * does nothing at finish. Every other kind advances a Messages progress bar and closes that screen
 * at finish. target must match the kind, since it is cast.
 */
package app.lanvinia.handlers;

import android.os.CountDownTimer;

import com.raldevel.und.lvca.MainActivity;
import com.raldevel.und.lvca.ui.Mapa;
import com.raldevel.und.lvca.ui.Messages;
import api.ApiClient;
import base.BaseScreen;

public final class ProgressCountDownTimer extends CountDownTimer {
    public final int kind;
    public final BaseScreen target;

    public ProgressCountDownTimer(BaseScreen baseScreen, long j, long j2, int i) {
        super(j, j2);
        this.kind = i;
        this.target = baseScreen;
    }

    @Override
    public final void onFinish() {
        int i = this.kind;
        BaseScreen baseScreen = this.target;
        switch (i) {
            case 0:
                MainActivity mainActivity = (MainActivity) baseScreen;
                mainActivity.runAction(3, "");
                return;
            case 1:
                return;
            default:
                ((Messages) baseScreen).finish();
                return;
        }
    }

    @Override
    public final void onTick(long j) {
        int i = this.kind;
        BaseScreen baseScreen = this.target;
        switch (i) {
            case 0:
                MainActivity mainActivity = (MainActivity) baseScreen;
                // Unlike AcceptCountDownTimer, this path does not wrap the counter. UiUpdateTask
                // starts kind 0 at 25000/1000, which gives about 25 steps from zero.
                int i2 = ++mainActivity.pendingCount;
                mainActivity.acceptProgressBar.setProgress(i2);
                return;
            case 1:
                Mapa mapa = (Mapa) baseScreen;
                ApiClient.request(mapa, mapa.refreshCallback, 4, "MAPA", "1");
                return;
            default:
                Messages messages = (Messages) baseScreen;
                int i3 = ++messages.progress;
                messages.progressBar.setProgress(i3);
                return;
        }
    }
}
