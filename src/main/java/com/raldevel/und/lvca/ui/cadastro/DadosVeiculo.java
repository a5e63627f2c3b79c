/*
 * Vehicle step of the registration: it takes the CadastroData passed in the intent extras under
 * the key "cadastro", applies input masks to the year and plate fields, and hands that object
 * together with the unit, model, year and plate fields to DadosVeiculoSaveListener, which runs
 * when the floating button is tapped. Alongside this, the screen listens to the brand spinner and
 * keeps the text of its current item in selectedMarca.
 */
package com.raldevel.und.lvca.ui.cadastro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raldevel.und.lvca.R;

import base.BaseScreen;

import java.util.Objects;

import app.helper.MaskTextWatcher;
import app.helper.AppHelper;

import listener.DadosVeiculoSaveListener;

import model.CadastroData;

public class DadosVeiculo extends BaseScreen implements AdapterView.OnItemSelectedListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Starts empty and changes only when the spinner reports a selection.
     */
    public String selectedMarca = "";
    public Spinner marcasSpinner;

    /**
     * Método responsável pela criação da tela, utilizando a layout: <b>activity_cad_dados_veiculo.xml</b>
     *
     * @param savedInstanceState Instância para recuperação dos dados inseridos de modo não finalizado
     * passados ao sair da tela ou rotacionar
     */
    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_cad_dados_veiculo);
        setTitle ("Cadastro");
        Objects.requireNonNull (getScreenActionBar ()).setDisplayHomeAsUpEnabled (true);

        EditText etUnidade = findViewById (R.id.etUnidade);
        EditText etModelo = findViewById (R.id.etModelo);
        EditText etAno = findViewById (R.id.etAnoMod);
        EditText etPlaca = findViewById (R.id.etPlaca);

        FloatingActionButton fab = findViewById (R.id.fabNextExigencias);
        marcasSpinner = findViewById (R.id.cboMarcas);

        final Intent intent = getIntent ();
        final Bundle bundle = intent.getExtras ();
        // The launching intent must carry a CadastroData under "cadastro". With no extras,
        // getExtras returns null and this line throws a NullPointerException, and an object of
        // another type fails the cast.
        final CadastroData cadastroData = (CadastroData) bundle.getSerializable ("cadastro");

        etAno.addTextChangedListener (new MaskTextWatcher (etAno, "##/##"));
        etPlaca.addTextChangedListener (new MaskTextWatcher (etPlaca, "###-####"));

        fab.setOnClickListener (
                new DadosVeiculoSaveListener(
                        this,
                        cadastroData,
                        etUnidade,
                        etModelo,
                        etAno,
                        etPlaca
                )
        );

        // A Spinner normally reports its initial item once it is laid out, so selectedMarca gets
        // the first brand even if the user never touches it.
        marcasSpinner.setOnItemSelectedListener (this);

    }

    @Override
    public final void onItemSelected (AdapterView<?> parent, View view, int pos, long id) {
        selectedMarca = marcasSpinner.getSelectedItem ().toString ();
    }

    @Override
    public final void onNothingSelected (AdapterView<?> parent) {
    }

    @Override
    public final boolean onOptionsItemSelected (MenuItem item) {
        // The up arrow enabled in onCreate just closes this screen. The CadastroData object is not
        // sent back.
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
