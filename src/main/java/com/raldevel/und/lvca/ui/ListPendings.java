/*
 * Screen for pending items, driven by a countdown. A Timer runs a ProgressTimerTask every second,
 * starting at once, alongside a progress bar with maximum 30 and the secondsLeft counter, which
 * starts at 30. loadPendings resets the counter to 0, clears the stored PENDENCIAS preference and
 * sends a PENDENCIAS request; onDestroy stops the timer.
 */
package com.raldevel.und.lvca.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import api.ApiClient;
import api.PreferencesStore;

import java.util.Objects;
import java.util.Timer;

import app.helper.AppHelper;

import app.listeners.ItemClickHandler;

import app.listeners.ProgressTimerTask;

import app.callback.ResponseHandler;

public class ListPendings extends BaseScreen {
    public static final int DEFAULT_COUNT = 0;
    /**
     * A byte holds values up to 127, enough for the 30-step range of the progress bar.
     */
    public byte secondsLeft = 30;
    public final ResponseHandler loaderCallback = new ResponseHandler(5,this);
    public ListView listView;
    public ProgressBar progressBar;
    public Timer refreshTimer = new Timer();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.prepare(this);

        setContentView(R.layout.activity_listas);
        setTitle(getResources().getString(R.string.title_pendencias));

        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.barraProgresso);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new ItemClickHandler(this,1));
        progressBar.setMax(30);
        // The task runs on the Timer's own thread, not the main thread; at a fixed rate, late runs
        // are caught up to keep the one-second schedule.
        refreshTimer.scheduleAtFixedRate(new ProgressTimerTask(this,0),0L,1000L);
    }

    public final void loadPendings(){
        secondsLeft = 0;
        PreferencesStore.from(this).clear("PENDENCIAS");
        ApiClient.request(
                this, loaderCallback, 4,
                "PENDENCIAS",
                new Object[]{"1"}
        );
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (refreshTimer != null) {
            // A cancelled Timer cannot schedule again, and setting it to null stops the check from
            // cancelling it twice.
            refreshTimer.cancel();
            refreshTimer = null;
        }
        secondsLeft = 0;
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
