/*
 * Shows a single incoming message for 50 seconds. onCreate puts the "message" extra into a
 * TextView, sets the progress bar maximum to 50 and starts a ProgressCountDownTimer of 50 seconds
 * that ticks every second with mode 2. It also plays the message sound. onDestroy cancels the
 * timer so no tick arrives after the screen is gone.
 */
package com.raldevel.und.lvca.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import app.lanvinia.handlers.ProgressCountDownTimer;

import java.util.Objects;

import app.helper.AppHelper;

public class Messages extends BaseScreen {

    public transient ProgressBar progressBar;
    public CountDownTimer countDownTimer;
    /**
     * Starts at 0 and is left for the timer to advance toward the bar's maximum of 50.
     */
    public int progress = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        setTitle("MENSAGEM");
        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.barraProgresso);
        final TextView textView = findViewById(R.id.tvTexto);

        // The intent must carry extras with a "message" entry. With no extras, getExtras returns
        // null and this line throws.
        textView.setText(getIntent().getExtras().getString("message"));

        final int test = 50;
        progressBar.setMax(test);
        // 50 * 1000 gives a 50-second run with one tick per second, matching the 50 steps of the
        // bar.
        countDownTimer = new ProgressCountDownTimer(this, test*1000, 1000, 2).start();

        AppHelper.getInstance().playSound(this, R.raw.som_mensagem);

    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    @Override
    public final boolean onOptionsItemSelected( MenuItem menuItem ) {

        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {

        super.onResume();
        AppHelper.getInstance().resolveActivityClass(this);

    }

}
