package com.raldevel.und.lvca.ui.cadastro;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raldevel.und.lvca.R;

import base.BaseScreen;

import java.util.Objects;

import app.helper.MaskTextWatcher;
import app.helper.AppHelper;

import listener.DadosPessoaisSaveListener;

/**
 * Tela do cadastro com os dados pessoais do usuário.
 */
public class DadosPessoais extends BaseScreen {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Método responsável pela criação da tela, utilizando a layout: <b>activity_cad_dados_pessoais.xml</b>
     *
     * @param savedInstanceState Instância para recuperação dos dados inseridos de modo não finalizado
     * passados ao sair da tela ou rotacionar
     */
    @Override
    public final void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_cad_dados_pessoais);
        setTitle ("Cadastro");
        Objects.requireNonNull (getScreenActionBar ()).setDisplayHomeAsUpEnabled (true);

        EditText etNome = findViewById (R.id.etNome);
        EditText etTelefone = findViewById (R.id.etTelefone);
        EditText etEmail = findViewById (R.id.etEmail);
        EditText etSenha = findViewById (R.id.etSenha);
        EditText etConfirmeEmail = findViewById (R.id.etConfirmeEmail);
        EditText etConfirmeSenha = findViewById (R.id.etConfirmeSenha);

        FloatingActionButton fab = findViewById (R.id.fabNextVeiculo);

        etTelefone.addTextChangedListener (new MaskTextWatcher (etTelefone, "(##) #####-####"));

        fab.setOnClickListener (
                new DadosPessoaisSaveListener(
                        this,
                        etNome,
                        etTelefone,
                        etEmail,
                        etSenha,
                        etConfirmeEmail,
                        etConfirmeSenha
                )
        );
    }

    /**
     * Item de retorno na toolbar superior da aplicação.
     *
     * @param item Item selecionado na toolbar pelo usuário
     * @return Value da seleção do usuário
     */
    @Override
    public final boolean onOptionsItemSelected (MenuItem item) {
        if(item.getItemId () == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected (item);
    }

    @Override
    public final void onResume () {
        super.onResume ();
        AppHelper appHelper = AppHelper.getInstance ();
        appHelper.resolveActivityClass (this);
    }

}
