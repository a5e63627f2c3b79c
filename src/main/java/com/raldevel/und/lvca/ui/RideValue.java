/*
 * Screen for entering the ride's value. It reads the ride from "atendimento" and prefills
 * valueInput with the value formatted to two decimals with a dot separator. It copies that prefill
 * into valueText and shows the ride details read-only. The calculate and OK buttons delegate to
 * RideValueClickListener with indices 0 and 1. The ResponseHandler built with code 16 is kept in
 * callback.
 */
package com.raldevel.und.lvca.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raldevel.und.lvca.R;

import app.callback.ResponseHandler;
import app.helper.AppHelper;
import app.listeners.RideValueClickListener;

import base.BaseScreen;

import java.util.Locale;

import model.Attendance;

public class RideValue extends BaseScreen {

    public static final int DEFAULT_CODE = 0;

    public EditText valueInput;

    public TextView dateText,nameText,originText,destinationText,paymentText,alertText,appText,scheduledText, discountText;
    public Attendance ride;

    /**
     * Holds the input text as prefilled in onCreate; it is not bound to valueInput afterwards.
     */
    public String valueText = "0";

    public final ResponseHandler callback = new ResponseHandler(16, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ride_value);

        //Altera o título da página
        setTitle(getResources().getString(R.string.title_informe_valor));

        //Instancia dos componentes:
        dateText = findViewById(R.id.tvData);
        nameText = findViewById(R.id.tvNome);
        originText = findViewById(R.id.tvOrigem);
        destinationText = findViewById(R.id.tvDestino);
        paymentText = findViewById(R.id.tvPagamento);
        alertText = findViewById(R.id.tvAlerta);
        appText = findViewById(R.id.tvAplicativo);
        scheduledText = findViewById(R.id.tvProgramada);
        discountText = findViewById(R.id.tvDesconto);

        valueInput = findViewById(R.id.etValorCorrida);

        Button calculateButton = findViewById(R.id.btCalcular);
        Button okButton = findViewById(R.id.btOk);

        //Recuperar o obj serializado:
        Intent i = getIntent();
        Bundle params = i.getExtras();
        ride = (Attendance) params.getSerializable("atendimento");

        //Inicializando o input de valor
        valueInput.setText( AppHelper.getInstance().isEmpty(ride.value, true) ?
                "0.00" : String.format(
                        new Locale("pt", "BR"), "%.2f",
                            AppHelper.getInstance().toDouble(ride.value.toString())
                        ).replaceAll(",", ".")
        );

        // A snapshot of the prefilled text; later edits to valueInput do not change it.
        valueText = valueInput.getText().toString();

        //Configurando eventos dos botões:
        calculateButton.setOnClickListener(new RideValueClickListener(this, 0));
        okButton.setOnClickListener(new RideValueClickListener(this, 1));

        //Preeche a data
        dateText.setText(AppHelper.getInstance().concatAll(
                AppHelper.getInstance().getWeekdayName(
                        ride.date + ":00"), ", ", ride.date
                )
        );
        nameText.setText(ride.passengerName);

        // Same origin layout as the finished-ride screen, but without the area.
        originText.setText(AppHelper.getInstance().isEmpty(ride.complement, true) ?
                AppHelper.getInstance().concatAll(ride.street, "\n", ride.originDistrict, " ", ride.originCity) :
                AppHelper.getInstance().concatAll(ride.street, "/", ride.complement, "\n", ride.originDistrict, " ", ride.originCity)
        );

        destinationText.setText(ride.destinationDistrict);
        paymentText.setText(ride.payment);
        alertText.setText(ride.alert);
        // INVISIBLE hides the labels but keeps their space in the layout.
        appText.setVisibility(ride.external.equals("S") ? View.VISIBLE : View.INVISIBLE);
        scheduledText.setVisibility(ride.scheduled.equals("S") ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppHelper.getInstance().resolveActivityClass(this);
    }
}
