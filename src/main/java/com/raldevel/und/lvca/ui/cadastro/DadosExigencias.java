package com.raldevel.und.lvca.ui.cadastro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import app.callback.ResponseHandler;

import action.ExigenciasSaveListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.raldevel.und.lvca.R;

import base.BaseScreen;

import java.util.ArrayList;
import java.util.Objects;

import app.helper.AppHelper;

import model.CadastroData;

/**
 * Tela do cadastro em que o usuário marca as exigências.
 */
public class DadosExigencias extends BaseScreen {

    public static final int DEFAULT_VALUE = 0;

    public final ArrayList<String> selectedCodes = new ArrayList<>();
    public final ResponseHandler handler = new ResponseHandler(17, this);

    /**
     * Método responsável pela criação da tela, utilizando a layout: <b>activity_cad_dados_exigencias.xml</b>
     *
     * @param savedInstanceState Instância para recuperação dos dados inseridos de modo não finalizado
     * passados ao sair da tela ou rotacionar
     */
    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_cad_dados_exigencias);
        setTitle ("Cadastro");
        Objects.requireNonNull (getScreenActionBar ()).setDisplayHomeAsUpEnabled (true);

        FloatingActionButton fabGravar = findViewById (R.id.fabGravar);
        Intent intentDadosPessoais = getIntent ();
        Bundle bundle = intentDadosPessoais.getExtras ();
        final CadastroData cadastro = (CadastroData) bundle.getSerializable ("cadastro");
        fabGravar.setOnClickListener (new ExigenciasSaveListener(this, 3, cadastro));

    }

    /**
     * Cada CheckBox da tela tem um código próprio. O código é inserido na lista
     * selectedCodes quando o CheckBox fica marcado e removido quando fica desmarcado.
     *
     * @param v View a ser analizada
     */
    public void onCheckboxClicked(View v) {
        final boolean checked = ((CheckBox) v).isChecked ();

        int id = v.getId ();
        if (id == R.id.chkAnimal) if (checked) selectedCodes.add ("1");
        else selectedCodes.remove ("1");
        else if (id == R.id.chkCadeirante) if (checked) selectedCodes.add ("2");
        else selectedCodes.remove ("2");
        else if (id == R.id.chkCredito) if (checked) selectedCodes.add ("3");
        else selectedCodes.remove ("3");
        else if (id == R.id.chkVoucher) if (checked) selectedCodes.add ("4");
        else selectedCodes.remove ("4");
        else if (id == R.id.chkDebito) if (checked) selectedCodes.add ("5");
        else selectedCodes.remove ("5");
        else if (id == R.id.chkEmbarque) if (checked) selectedCodes.add ("7");
        else selectedCodes.remove ("7");
        else if (id == R.id.chkHotel) if (checked) selectedCodes.add ("8");
        else selectedCodes.remove ("8");
        else if (id == R.id.chkBagagem) if (checked) selectedCodes.add ("14");
        else selectedCodes.remove ("14");
        else if (id == R.id.chkPix) if (checked) selectedCodes.add ("15");
        else selectedCodes.remove ("15");
    }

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
        AppHelper.getInstance().resolveActivityClass (this);
    }

}
