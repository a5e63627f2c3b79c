package app.lanvinia.handlers;

import android.content.DialogInterface;

import com.raldevel.und.lvca.MainActivity;
import com.raldevel.und.lvca.ui.Login;

/**
 * Both kinds only dismiss the dialog. The kind changes nothing else.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                int i3 = MainActivity.DEFAULT_CODE;
                dialogInterface.dismiss();
                return;
            default:
                int i4 = Login.defaultCode;
                dialogInterface.dismiss();
                return;
        }
    }
}
