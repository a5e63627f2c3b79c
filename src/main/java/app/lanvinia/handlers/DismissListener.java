/*
 * Dismisses the clicked dialog on any button, whatever kind it was built with.
 */
package app.lanvinia.handlers;

import android.content.DialogInterface;


public final class DismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
