/*
 * Runnables that change MainActivity's accept-offer views, chosen by kind. Kind 0 resets
 * pendingCount, renders currentRide as HTML and shows acceptLayout. Kind 1 starts the 25-second
 * kind-0 ProgressCountDownTimer and stores it in acceptCountdown. Kind 2 resets the counter and
 * shows progressBar. Every other kind hides both views. They touch views directly, so they must
 * run on the main thread.
 */
package app.lanvinia.handlers;

import android.text.Spanned;
import android.view.View;

import com.raldevel.und.lvca.MainActivity;
import com.raldevel.und.lvca.R;
import model.Attendance;
import androidx.core.text.HtmlCompat;

public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public UiUpdateTask(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Zeroing the shared counter makes the accept progress start from an empty bar.
                mainActivity.pendingCount = 0;

                // The 14 pieces join into "QUA: <b>street • origin</b><br/>QTI:
                // <b>destination</b><br/>payment • date • discount% OFF". A null field is appended
                // as the text "null".
                String[] strArr = new String[14];
                strArr[0] = "QUA: <b>";
                Attendance attendance = mainActivity.currentRide;
                String str = attendance.street;
                strArr[1] = str;
                strArr[2] = " \u2022 ";
                String str2 = attendance.originDistrict;
                strArr[3] = str2;
                strArr[4] = "</b><br/>";
                strArr[5] = "QTI: <b>";
                String str3 = attendance.destinationDistrict;
                strArr[6] = str3;
                strArr[7] = "</b><br/>";
                String str4 = attendance.payment;
                strArr[8] = str4;
                strArr[9] = " \u2022 ";
                String str5 = attendance.date;
                strArr[10] = str5;
                strArr[11] = " \u2022 ";
                String str6 = attendance.discount;
                strArr[12] = str6;
                strArr[13] = "% OFF";
                StringBuilder builder = new StringBuilder();
                for (int k = 0; k < 14; k++) {
                    builder.append(strArr[k]);
                }
                // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY.
                Spanned fromHtml = HtmlCompat.fromHtml(builder.toString(), 0);
                mainActivity.rideDataText.setText(fromHtml);
                int label = R.string.aceite_vinte;
                // scheduled "S" selects the aceite_qtr label, and any other value
                // aceite_vinte. A null scheduled throws.
                if (attendance.scheduled.equals("S")) {
                    label = R.string.aceite_qtr;
                }
                mainActivity.accept20Button.setText(label);
                mainActivity.acceptLayout.setVisibility(View.VISIBLE);
                return;
            case 1:
                // 25000 ms with 1000 ms ticks, so pendingCount climbs by about 25 before onFinish
                // runs action 3.
                ProgressCountDownTimer progressCountDownTimer = new ProgressCountDownTimer(mainActivity, 25000, 1000, 0);
                progressCountDownTimer.start();
                mainActivity.acceptCountdown = progressCountDownTimer;
                return;
            case 2:
                mainActivity.pendingCount = 0;
                mainActivity.progressBar.setVisibility(View.VISIBLE);
                return;
            default:
                // INVISIBLE keeps the views' space in the layout, unlike GONE.
                mainActivity.acceptLayout.setVisibility(View.INVISIBLE);
                mainActivity.progressBar.setVisibility(View.INVISIBLE);
                return;
        }
    }
}
