/*
 * Lists the most recent service orders. onCreate prepares ApiClient, shows the shared list layout
 * with an up button in the action bar, and sends a single "LAST_OS" request with the argument "1".
 * The response goes to loadCallback, the ResponseHandler built with code 13 and this screen. The
 * up button finishes the screen.
 */
package com.raldevel.und.lvca.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.raldevel.und.lvca.R;

import app.callback.ResponseHandler;
import app.helper.AppHelper;

import base.BaseScreen;

import api.ApiClient;

import androidx.appcompat.app.ActionBar;

import java.util.Objects;

public class RideLast extends BaseScreen {

    public static final int DEFAULT_CODE = 0;

    public ListView listView;
    public final ResponseHandler loadCallback = new ResponseHandler(13, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView and before the request below, so the client is ready when
        // request runs.
        ApiClient.prepare(this);

        setContentView(R.layout.activity_listas);

        setTitle(getResources().getString(R.string.title_last_os));

        //Exibe o botão de voltar na barra:
        ActionBar actionBar = Objects.requireNonNull(getScreenActionBar());
        // requireNonNull above throws if the screen has no action bar, so the theme must provide
        // one.
        actionBar.setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.listView);

        // Issued only in onCreate, so returning to the screen does not reload the list.
        ApiClient.request(
            this, loadCallback,
            4, "LAST_OS", new Object[]{"1"}
        );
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
