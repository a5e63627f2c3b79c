package dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

import com.raldevel.und.lvca.ui.Login;

import app.helper.AppHelper;

/**
 * OK of the e-mail login dialog: the e-mail and password typed become the credentials login()
 * sends (AppHelper address and city).
 */
public final class LoginDialogListener implements DialogInterface.OnClickListener {
    public final Login login;
    public final EditText emailInput;
    public final EditText passwordInput;
    public final int kind;

    public LoginDialogListener(Login login, EditText emailInput, EditText passwordInput, int code) {
        this.login = login;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        kind = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The e-mail is trimmed, but the password is kept exactly as typed, including spaces.
        AppHelper.getInstance().email = emailInput.getText().toString().trim();
        AppHelper.getInstance().password = passwordInput.getText().toString();
        // login() reads the values just stored on AppHelper, so they must be set before it runs.
        login.login();
    }
}
