package action;

import android.content.Intent;
import android.view.View;

import com.raldevel.und.lvca.ui.ListAreaUnits;
import com.raldevel.und.lvca.ui.cadastro.DadosExigencias;

import api.ApiClient;

import base.BaseScreen;

import model.CadastroData;

/**
 * Kind 2: a row of ListAreas opens ListAreaUnits for its area (data is the area name). Kind 3:
 * the save button of DadosExigencias sends the registration (data) with the ticked codes.
 */
public final class ExigenciasSaveListener implements View.OnClickListener {
    /**
     * Cast according to kind. A non-DadosExigencias target fails only when a kind other than 2 is
     * clicked.
     */
    public final BaseScreen target;
    // Selects which screen's action this listener performs.
    public final int kind;
    /**
     * Kind 2 expects the area name as a String; every other kind expects a CadastroData.
     */
    public final Object data;

    public ExigenciasSaveListener(BaseScreen target, int code, Object data) {
        this.target = target;
        this.kind = code;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 2:
                // The area name goes to ListAreaUnits as the "area" extra.
                target.startActivity(new Intent(target, ListAreaUnits.class).putExtra("area", (String) data));
                break;
            // Every kind except 2 runs the save, not just kind 3.
            default:
                DadosExigencias screen = (DadosExigencias) target;
                CadastroData cadastro = (CadastroData) data;
                // The loading dialog opens before the post. showLoading first dismisses any dialog
                // already open.
                ApiClient.showLoading(screen);
                // The codes go as one comma-separated text, for example "1,3,14".
                var fields = new Object[]{"nome", cadastro.nome, "telefone", cadastro.telefone,
                        "email", cadastro.email, "senha", cadastro.senha,
                        "unidade", cadastro.unidade, "modelo", cadastro.modelo, "ano", cadastro.ano,
                        "placa", cadastro.placa, "marca", cadastro.marca,
                        "exigencias", String.join(",", screen.selectedCodes)};
                // The reply goes to screen.handler and is tagged with the screen, so
                // cancel(screen) drops it. With no codes ticked, "exigencias" is sent as an empty
                // text.
                ApiClient.post(screen, screen.handler, 4, "CADASTRO", fields);
                break;
        }
    }
}
