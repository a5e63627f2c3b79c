/*
 * Checks the personal-data form when the button is clicked, then moves on to the vehicle screen.
 * The fields are read into a new CadastroData and checked in a fixed order. The first check that
 * fails shows its message and stops, so the user sees one error at a time. Only when every check
 * passes is the object handed on.
 */
package listener;

import android.content.Intent;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.raldevel.und.lvca.ui.cadastro.DadosPessoais;
import com.raldevel.und.lvca.ui.cadastro.DadosVeiculo;

import app.helper.AppHelper;

import model.CadastroData;

/**
 * Next button of the personal data: checks each field, then opens the vehicle screen with what
 * was typed under "cadastro".
 */
public final class DadosPessoaisSaveListener implements View.OnClickListener {
    public final DadosPessoais screen;
    public final EditText etNome, etTelefone, etEmail, etSenha, etConfirmeEmail, etConfirmeSenha;

    public DadosPessoaisSaveListener(DadosPessoais screen, EditText etNome, EditText etTelefone, EditText etEmail,
                                     EditText etSenha, EditText etConfirmeEmail, EditText etConfirmeSenha) {
        this.screen = screen;
        this.etNome = etNome;
        this.etTelefone = etTelefone;
        this.etEmail = etEmail;
        this.etSenha = etSenha;
        this.etConfirmeEmail = etConfirmeEmail;
        this.etConfirmeSenha = etConfirmeSenha;
    }

    @Override
    public final void onClick(View v) {
        // A new object on each click, so a retry after an error uses only what the fields hold
        // now.
        CadastroData cadastro = new CadastroData();
        cadastro.nome = AppHelper.toUpperCase2(etNome.getText());
        // The phone and e-mail are trimmed, but the password below is not, so spaces count toward
        // its length and must match the confirmation exactly.
        cadastro.telefone = etTelefone.getText().toString().trim();
        cadastro.email = etEmail.getText().toString().trim();
        cadastro.senha = etSenha.getText().toString();

        // validateLength shows the message and returns true when the value does not fit; the
        // phone must fill its mask "(##) #####-####".
        if (AppHelper.validateLength(screen, cadastro.nome, "NOME INVÁLIDO", 3, 60)
                || AppHelper.validateLength(screen, cadastro.telefone, "TELEFONE INVÁLIDO", 15, 15)) {
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(cadastro.email).matches()) {
            AppHelper.showSnackbar(screen, "E-MAIL INVÁLIDO");
            return;
        }
        // The confirmation is trimmed the same way, so surrounding spaces in either field do not
        // cause a mismatch.
        if (!cadastro.email.equals(etConfirmeEmail.getText().toString().trim())) {
            AppHelper.showSnackbar(screen, "CONFIRMAÇÃO DE E-MAIL NÃO CONFERE");
            return;
        }
        // Allowed length is 4 to 20 characters, so "abc" stops here with SENHA INVÁLIDA.
        if (AppHelper.validateLength(screen, cadastro.senha, "SENHA INVÁLIDA", 4, 20)) {
            return;
        }
        if (!cadastro.senha.equals(etConfirmeSenha.getText().toString())) {
            AppHelper.showSnackbar(screen, "CONFIRMAÇÃO DE SENHA NÃO CONFERE");
            return;
        }

        // DadosVeiculo reads this object back under "cadastro" and adds the vehicle fields to it.
        screen.startActivity(new Intent(screen, DadosVeiculo.class).putExtra("cadastro", cadastro));
    }
}
