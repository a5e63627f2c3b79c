package listener;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.raldevel.und.lvca.ui.cadastro.DadosExigencias;
import com.raldevel.und.lvca.ui.cadastro.DadosVeiculo;

import app.helper.AppHelper;

import model.CadastroData;

/**
 * Next button of the vehicle data: checks each field and the brand, then opens the requirements
 * screen with the whole registration under "cadastro".
 */
public final class DadosVeiculoSaveListener implements View.OnClickListener {
    public final DadosVeiculo screen;
    public final CadastroData cadastro;
    public final EditText etUnidade, etModelo, etAno, etPlaca;

    public DadosVeiculoSaveListener(DadosVeiculo screen, CadastroData cadastro, EditText etUnidade, EditText etModelo,
                                    EditText etAno, EditText etPlaca) {
        this.screen = screen;
        this.cadastro = cadastro;
        this.etUnidade = etUnidade;
        this.etModelo = etModelo;
        this.etAno = etAno;
        this.etPlaca = etPlaca;
    }

    @Override
    public final void onClick(View v) {
        // These fields are written into the received object before the checks run, so they change
        // even when a check fails.
        cadastro.unidade = AppHelper.toUpperCase2(etUnidade.getText());
        cadastro.modelo = AppHelper.toUpperCase2(etModelo.getText());
        cadastro.ano = etAno.getText().toString().trim();
        cadastro.placa = AppHelper.toUpperCase2(etPlaca.getText());
        cadastro.marca = screen.selectedMarca;

        // Year and plate must fill their masks "##/##" and "###-####".
        if (AppHelper.validateLength(screen, cadastro.unidade, "UNIDADE INVALIDA", 3, 4)
                || AppHelper.validateLength(screen, cadastro.modelo, "MODELO INVÁLIDO", 2, 40)
                || AppHelper.validateLength(screen, cadastro.ano, "ANO INVÁLIDO", 5, 5)
                || AppHelper.validateLength(screen, cadastro.placa, "PLACA INVÁLIDA", 8, 8)) {
            return;
        }
        // The first entry of the brand list means none was chosen.
        if (AppHelper.isEmpty(cadastro.marca, false) || cadastro.marca.equals(screen.marcasSpinner.getItemAtPosition(0).toString())) {
            AppHelper.showSnackbar(screen, "SELECIONE A MARCA");
            return;
        }

        // The whole registration is passed on as one extra, so the next screen receives a copy.
        screen.startActivity(new Intent(screen, DadosExigencias.class).putExtra("cadastro", cadastro));
    }
}
