/*
 * Handles taps on list rows for four screens, chosen by kind: 0 ListMessages, 1 ListPendings, 2
 * RideMessage, and any other value RideOptions. The first two read text from the tapped row's
 * views and ask for confirmation through a ConfirmCallback whose code is 1 or 2. RideMessage
 * copies the tapped item into its input. RideOptions either opens messages or asks for
 * confirmation with ConfirmDialogListener kind 2. The cast on target must match kind.
 */
package app.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raldevel.und.lvca.R;
import com.raldevel.und.lvca.ui.ListMessages;
import com.raldevel.und.lvca.ui.ListPendings;
import com.raldevel.und.lvca.ui.RideMessage;
import com.raldevel.und.lvca.ui.RideOptions;

import app.helper.AppHelper;
import base.BaseScreen;
import app.lanvinia.handlers.ConfirmCallback;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final BaseScreen target;
    // Selects which screen's list action this listener performs.
    public final int kind;

    public ItemClickHandler(BaseScreen target, int code) {
        this.target = target;
        this.kind = code;
    }

    @Override
    public final void onItemClick(final AdapterView<?> p, final View v, final int pos, final long id) {
        switch (kind) {
            case 0: ListMessages lm = (ListMessages) target;
                // The id comes from the row view rather than the adapter item, so the row layout
                // must contain id_dado.
                TextView tv = v.findViewById(R.id.id_dado);
                String type = tv.getText().toString();
                AppHelper.getInstance()
                        .showDialog(lm, "CONFIRMA EXCLUSÃO", new ConfirmCallback(lm, type, 1));
                break;
            case 1: ListPendings lp = (ListPendings) target;
                TextView tvid = v.findViewById(R.id.id_servico);
                TextView tvos = v.findViewById(R.id.os);
                TextView tvserv = v.findViewById(R.id.dados_servico);
                String serviceId = tvid.getText().toString();
                // The order number and service details are joined by a newline and shown under the
                // question, while only the service id goes to the callback.
                String dados = tvos.getText().toString() + "\n" + tvserv.getText().toString();
                AppHelper.getInstance().showDialog(lp, "CONFIRMA CANDIDATURA?\n\n" + dados,
                        new ConfirmCallback(lp, serviceId, 2));
                break;
            case 2: RideMessage rm = (RideMessage) target;
                // The adapter item's toString is both stored and written into the input, replacing
                // whatever was typed.
                rm.selectedText = p.getAdapter().getItem(pos).toString();
                rm.messageInput.setText(rm.selectedText);
                break;
            default: RideOptions ro = (RideOptions) target;
                // selectedOption is stored here because ConfirmDialogListener reads it later, when
                // the user confirms.
                ro.selectedOption = p.getAdapter().getItem(pos).toString();
                // These two options skip confirmation. callMessages is posted to the main looper,
                // so it runs after this click handler returns.
                if (ro.selectedOption.equals("MENSAGENS")
                        || ro.selectedOption.equals("CENTRAL"))
                    new Handler(Looper.getMainLooper()).post(ro::callMessages);
                else {
                    var t = String.format("CONFIRMA O INFORME DE %s ?",
                            ro.selectedOption);
                    AppHelper.getInstance().showDialog(ro, t, new ConfirmDialogListener(ro, 2));
                }
                break;
        }
    }
}
