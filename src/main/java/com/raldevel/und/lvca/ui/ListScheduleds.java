/*
 * Shows the rides that have been scheduled. onCreate prepares the ApiClient and then sends a
 * "PROGRAMADAS" request with a single flag "1". The reply goes to a ResponseHandler built with
 * code 6 and this screen, and the ListView is kept in a public field. As in the other screens, the
 * up arrow finishes the screen and onResume reports it to AppHelper.
 */
package com.raldevel.und.lvca.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import api.ApiClient;

import java.util.Objects;

import app.helper.AppHelper;

import app.callback.ResponseHandler;

public class ListScheduleds extends BaseScreen {

    /**
     * Null until onCreate binds it, so anything that fills it must run after onCreate.
     */
    public ListView listView = null;

    public static final int defaultCode;

    /**
     * Created with the field, so it exists before onCreate sends the request that uses it.
     */
    public final ResponseHandler refreshCallback = new ResponseHandler(6, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before the request further down in onCreate.
        ApiClient.prepare(this);
        setContentView(R.layout.activity_listas);
        setTitle(getResources().getText(R.string.title_programadas));
        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.listView);

        String publicFlag = "1";

        ApiClient.request(this, refreshCallback, 4, "PROGRAMADAS",
                new Object[] { publicFlag });

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {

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

    static {
        defaultCode = 0;
    }

}
