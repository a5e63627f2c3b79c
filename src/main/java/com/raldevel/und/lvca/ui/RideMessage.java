/*
 * Lets the driver send a message to the central about the ride, which arrives serialized under
 * "atendimento". Five preset phrases fill a list whose taps go to ItemClickHandler with code 2.
 * The OK button shows a loading indicator and saves "RIDE_MESSAGE" in PreferencesStore. It then
 * posts the ride id as "ids" and the input text as "msg", with the response going to the
 * ResponseHandler built with code 14.
 */
package com.raldevel.und.lvca.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.raldevel.und.lvca.R;

import api.ApiClient;
import api.PreferencesStore;

import app.callback.ResponseHandler;
import app.helper.AppHelper;
import app.listeners.ItemClickHandler;

import base.BaseScreen;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.Objects;

import model.Attendance;

public class RideMessage extends BaseScreen {

    public static final int DEFAULT_CODE = 0;
    /**
     * Starts empty; this class never reads it.
     */
    public String selectedText = "";

    public Button okButton;
    public ListView optionsList;
    public EditText messageInput;

    public Attendance ride;

    public final ArrayList messages = new ArrayList();
    public final ResponseHandler callback = new ResponseHandler(14, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ride_message);

        setTitle("Informe a Central");

        //Exibe o botão de voltar na barra
        ActionBar actionBar = Objects.requireNonNull(getScreenActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Instancia o botao
        okButton = findViewById(R.id.btOk);
        messageInput = findViewById(R.id.etMensagem);
        optionsList = findViewById(R.id.listView);

        //Recuperar o obj serializado:
        Intent i = getIntent();
        Bundle params = i.getExtras();
        // The extras must hold a serializable Attendance under "atendimento"; the cast fails on
        // any other type.
        ride = (Attendance) params.getSerializable("atendimento");

        //Preenche o array com as mensagens:
        messages.add("POSITIVO");
        messages.add("NEGATIVO");
        messages.add("MELHOR REF. NUMERAL");
        messages.add("PS AGUARDANDO?");
        messages.add("POSSO ME RETIRAR?");

        //Gera o objeto listView com as mensagens
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, messages);
        optionsList.setAdapter(adapter);
        optionsList.setOnItemClickListener(new ItemClickHandler(this, 2));
        // The chosen or typed text goes to the central for this ride.
        okButton.setOnClickListener(v -> {
            // The loading indicator is shown before the post is sent.
            ApiClient.showLoading(this);
            PreferencesStore.from(this).save("RIDE_MESSAGE");
            // Only messageInput's text at click time is sent, together with ride.id.
            ApiClient.post(this, callback, 4, "RIDE_MESSAGE", "ids", ride.id, "msg", messageInput.getText().toString());
        });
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
}
