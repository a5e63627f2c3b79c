/*
 * Handles the login screen buttons. Kind 0 logs in directly when the screen reports units, and
 * otherwise asks for email and password in a dialog. Any other kind opens the DadosPessoais
 * registration screen.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.raldevel.und.lvca.R;
import com.raldevel.und.lvca.ui.Login;
import com.raldevel.und.lvca.ui.cadastro.DadosPessoais;

import androidx.appcompat.app.AlertDialog;

import app.lanvinia.handlers.DismissListener;
import dialogs.LoginDialogListener;

public final class LoginClickListener implements View.OnClickListener {
    public final Login login;
    // Selects which login screen button this listener handles.
    public final int kind;

    public LoginClickListener(Login login, int code) {
        this.login = login;
        kind = code;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // Without units, the email dialog is shown instead. Its OK button hands both
                // fields to LoginDialogListener with code 1. The fields are looked up in the
                // freshly inflated view, so they belong to this dialog instance only.
                if (login.hasUnits) login.login();
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(login);

                    builder.setTitle("LOGIN");
                    builder.setMessage("Por favor use email para logar");

                    // Inflating with a null parent works here because the builder attaches the
                    // view through setView, and the annotation silences the lint warning about it.
                    @SuppressLint("InflateParams") var dialog = LayoutInflater.from(login).inflate(R.layout.dialog_login, null);
                    EditText emailInput = dialog.findViewById(R.id.edtEmail);
                    EditText passwordInput = dialog.findViewById(R.id.edtPassword);

                    builder.setView(dialog);

                    builder.setPositiveButton("OK", new LoginDialogListener(login, emailInput, passwordInput, 1));
                    // Cancel goes to DismissListener with code 1 and does not log in.
                    builder.setNegativeButton("CANCELAR", new DismissListener(1));
                    builder.create().show();
                }
                break;
            default:
                login.startActivity(new Intent(login, DadosPessoais.class));
                break;
        }
    }
}
