/*
 * Screen that shows the app version, a fixed list of numbered option labels and a logo that fades
 * in repeatedly; the Up button closes it.
 */
package com.raldevel.und.lvca.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import app.helper.AppHelper;

public class About extends BaseScreen {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        setTitle(getResources().getText(R.string.title_about));

        // requireNonNull turns a missing action bar into an immediate NullPointerException.
        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        ImageView ivLogo;
        ivLogo = findViewById(R.id.ivLogo);

        TextView tvVersao = findViewById(R.id.tvVersao);
        ListView listView = findViewById(R.id.listView);

        // Labels are fixed text; their numbers skip from 8 to 14 and are shown exactly as written.
        String[] cars = { "1 • ANIMAL", "2 • CADEIRANTE", "3 • CREDITO", "4 • VOUCHER", "5 • DEBITO", "6 • CARRO LUXO",
                          "7 • EMBARQUE", "8 • HOTEL", "14 • BAGAGEIRO GRANDE", "15 • PIX", "16 • 7 LUGARES", "17 • CADEIRINHA DE BEBÊ"};

        // Criar um adaptador simples e defini-lo para o ListView
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList(cars)));
        // The labels are copied into an ArrayList because an adapter over the fixed-size
        // Arrays.asList list would throw on add or remove.
        listView.setAdapter(adapter);
        tvVersao.setText(String.format("Versão: %s", AppHelper.getInstance().getAppVersion(this)));
        // Alpha runs from 0 to 1 over 7000 ms. A repeat count of -1 is Animation.INFINITE, and the
        // default restart mode starts each cycle from fully transparent again.
        Animation pulseAnimation = new AlphaAnimation((float)0.0,(float)1.0);
        pulseAnimation.setFillAfter(false);
        pulseAnimation.setRepeatCount(-1);
        pulseAnimation.setDuration(7000L);
        ivLogo.startAnimation(pulseAnimation);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen and returns to whatever started it, rather than navigating to a
        // declared parent.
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
