/*
 * Handles dialog button clicks for three screens, chosen by kind. Kind 0 validates a unit code
 * typed into an EditText and sends UND_LOCAL from MainActivity. Kind 1 deletes a message row from
 * tb_mensagens and refreshes ListMessages. Every other kind posts a CANDIDATURA request from
 * ListPendings. target and data are cast by kind, so a caller must pair them: MainActivity with an
 * EditText, ListMessages with an id string, and ListPendings with the ids value.
 */
package app.lanvinia.handlers;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import com.raldevel.und.lvca.MainActivity;
import com.raldevel.und.lvca.R;
import com.raldevel.und.lvca.ui.ListMessages;
import com.raldevel.und.lvca.ui.ListPendings;
import api.ApiClient;
import base.BaseScreen;
import data.MessageStore;
import data.LocalDatabase;
import app.helper.AppHelper;

public final class ConfirmCallback implements DialogInterface.OnClickListener {
    public final int kind;
    public final BaseScreen target;
    public final Object data;

    public ConfirmCallback(BaseScreen baseScreen, Object obj, int i) {
        this.kind = i;
        this.target = baseScreen;
        this.data = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseScreen baseScreen = this.target;
        Object data = this.data;
        // Kind 0 does not look at the button index, so any button press runs validation.
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) baseScreen;
                EditText editText = (EditText) data;
                Editable text = editText.getText();
                String upperText = AppHelper.toUpperCase2(text);
                // A true result ends the handler with nothing sent and the dialog left open. The
                // text is upper-cased first, and the bounds 3 and 4 go to the check along with the
                // prompt.
                if (AppHelper.validateLength(mainActivity, upperText, "ENTRE COM A UNIDADE", 3, 4)) {
                    return;
                }
                mainActivity.sendServerEvent("UND_LOCAL", upperText);
                dialogInterface.dismiss();
                return;
            case 1:
                ListMessages listMessages = (ListMessages) baseScreen;
                // -1 is DialogInterface.BUTTON_POSITIVE. Any other button closes without deleting.
                if (i == -1) {
                    MessageStore messageDao = listMessages.dbHelper;
                    int parseInt = AppHelper.toInt((String) data);
                    LocalDatabase localDatabase = messageDao.localDatabase;
                    // Builds "id=?", so the parsed id is bound as a selection argument rather than
                    // placed in the SQL.
                    String format = String.format("%s=%s", "id", "?");
                    String[] strArr = new String[1];
                    strArr[0] = String.valueOf(parseInt);
                    // delete returns the number of rows removed. Only a count above zero reloads
                    // the list and shows the toast. Zero rows ends silently.
                    if (localDatabase.database.delete("tb_mensagens", format, strArr) > 0) {
                        listMessages.loadMessages();
                        String string2 = listMessages.getResources().getString(R.string.info_excluido);
                        AppHelper.showToast(listMessages, string2);
                        return;
                    }
                    return;
                }
                return;
            default:
                ListPendings listPendings = (ListPendings) baseScreen;
                if (i != -1) {
                    return;
                }
                String string3 = "CANDIDATURA EM ANDAMENTO\n AGUARDE...";
                // The waiting toast is shown before the request is posted, so it appears even if
                // the request fails.
                AppHelper.showDelayedToast(listPendings, string3);
                // Argument list alternating names and values: "ids" carries the dialog's data and
                // "idu" carries the current unit id. The reply goes to
                // listPendings.loaderCallback.
                Object[] args = {"ids", data, "idu", AppHelper.getInstance().unitId};
                ApiClient.post(listPendings, listPendings.loaderCallback, 4, "CANDIDATURA", args);
                return;
        }
    }
}
