/*
 * Handles the message screen buttons: kind 0 looks up a unit, kind 1 sends a message, kind 2 dials
 * searchText, and any other kind opens a messaging link for searchText. The first two uppercase
 * the unit input into messageText, check it with validateLength, show loading and send the
 * request. Both replies go to searchCallback.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.helper.AppHelper;
import com.raldevel.und.lvca.ui.MessagesSend;
import api.ApiClient;

public final class MessagesSendClickListener implements View.OnClickListener {
    public final MessagesSend messagesSend;
    // Selects which message screen button this listener handles.
    public final int kind;

    public MessagesSendClickListener(MessagesSend messagesSend, int code) {
        this.messagesSend = messagesSend;
        kind = code;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                messagesSend.messageText = AppHelper.getInstance().toUpperCase2(messagesSend.unitInput.getText());
                // The request goes out only when validateLength returns false. The unit text is
                // checked with bounds 3 and 4.
                if (!AppHelper.getInstance().validateLength(messagesSend, messagesSend.messageText, "UNIDADE INVALIDA", 3, 4)) {
                    ApiClient.showLoading(messagesSend);
                    var data = new Object[]{"1", messagesSend.messageText};
                    ApiClient.request(messagesSend, messagesSend.searchCallback, 4, "UNIDADE", data);
                }
                break;
            case 1:
                messagesSend.messageText = AppHelper.getInstance().toUpperCase2(messagesSend.unitInput.getText());
                // msg is used only for the length check with bounds 2 and 50. The text actually
                // sent in ide is rebuilt from messageInput, trimmed, uppercased and placed after
                // the unit name.
                var msg = AppHelper.getInstance().toUpperCase2(messagesSend.messageInput.getText());
                var ide = AppHelper.getInstance().concatAll("UNIDADE: ", AppHelper.getInstance().unitName,
                        "\nDISSE: ", messagesSend.messageInput.getText().toString().trim().toUpperCase());
                // Both checks must return false. Because && stops at the first check that returns
                // true, the message is not checked when the unit fails.
                if (!AppHelper.getInstance().validateLength(messagesSend, messagesSend.messageText, "UNIDADE INVALIDA", 3, 4)
                        && !AppHelper.getInstance().validateLength(messagesSend, msg, "MENSAGEM INVALIDA", 2, 50)) {
                    ApiClient.showLoading(messagesSend);
                    // idp is taken from unitText, not from the messageText just read, and idu
                    // comes from AppHelper.unitId.
                    var data = new Object[]{"ide", "1",
                            "idu", AppHelper.getInstance().unitId,
                            "idp", messagesSend.unitText,
                            "msg", ide};
                    ApiClient.post(messagesSend, messagesSend.searchCallback, 4, "UND_SEND_MSG", data);
                }
                break;
            case 2:
                // searchText is used as is after tel:, so it must already hold a dialable number.
                messagesSend.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + messagesSend.searchText)));
                break;
            default:
                // The number only gets the 55 prefix and no other formatting.
                AppHelper.getInstance().openUri(messagesSend, "https://api.whatsapp.com/send?phone=55"
                        + messagesSend.searchText);
                break;
        }
    }
}
