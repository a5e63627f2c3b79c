/*
 * Shows the actions available for the ride passed serialized as "atendimento", and returns the
 * chosen one to the calling screen. The list depends on ride.type: type 1 gets five entries, type
 * 2 gets four, and any other type gets an empty list. Taps go to ItemClickHandler with code 3.
 * callMessages hands selectedOption back with RESULT_OK under "acao" and finishes. Opening the
 * screen sets AppHelper's shared state to "OCUPADO".
 */
package com.raldevel.und.lvca.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raldevel.und.lvca.R;

import app.callback.ResponseHandler;
import app.helper.AppHelper;
import app.listeners.ItemClickHandler;

import base.BaseScreen;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.Objects;

import model.Attendance;

public class RideOptions extends BaseScreen {

    public static final int DEFAULT_CODE = 0;
    /**
     * Starts empty; callMessages returns whatever it holds when called.
     */
    public String selectedOption = "";

    public ListView optionsList;
    public Attendance ride;

    /**
     * Starts at "0"; this class does not change it.
     */
    public String extraValue = "0";
    public final ArrayList options = new ArrayList<>();
    public final ResponseHandler callback = new ResponseHandler(15, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listas);

        setTitle(getResources().getString(R.string.title_opcoes));

        //Exibe o botão de voltar na barra
        ActionBar actionBar = Objects.requireNonNull(getScreenActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Instancia a lista
        optionsList = findViewById(R.id.listView);

        //Recuperar o obj serializado:
        Intent i = getIntent();
        Bundle params = i.getExtras();
        ride = (Attendance) params.getSerializable("atendimento");

        // Set before the list is built, so the shared state reads busy while options are shown.
        AppHelper.getInstance().state = "OCUPADO";

        //Preenche o array com as opções conforme o tipo:
        switch (ride.type) {
            case 1:
                options.add("PORTA");
                options.add("TRIPULADO");
                options.add("+10MINS");
                options.add("CENTRAL");
                options.add("MENSAGENS");

                break;
            case 2:
                options.add("TRIPULADO");
                options.add("SEM CONTATO");
                options.add("CENTRAL");
                options.add("MENSAGENS");

                break;
        }

        //Gera o objeto listView com as opções
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, options);
        optionsList.setAdapter(adapter);
        optionsList.setOnItemClickListener(new ItemClickHandler(this, 3));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppHelper.getInstance().resolveActivityClass(this);
    }

    /**
     * Returns the chosen option to Ride under "acao" and closes the screen.
     */
    public final void callMessages() {
        // Sends RESULT_OK even when selectedOption is still empty, in which case "acao" holds "".
        setResult(RESULT_OK, new Intent().putExtra("acao", selectedOption));
        finish();
    }
}
