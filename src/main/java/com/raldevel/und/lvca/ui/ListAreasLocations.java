/*
 * Screen that holds a ListView for area locations. onCreate prepares ApiClient, sets the layout
 * and title, and sends an AREAS_LOCATIONS request with argument "1", passing loaderCallback (built
 * with code 4) for the reply. No adapter is set in this class.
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

public class ListAreasLocations extends BaseScreen {
    public static final int DEFAULT_COUNT = 0;
    public final ResponseHandler loaderCallback = new ResponseHandler(4,this);
    public ListView listView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.prepare(this);

        setContentView(R.layout.activity_listas);
        setTitle(getResources().getText(R.string.title_areas_locais));

        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.listView);

        ApiClient.request(this,
                loaderCallback, 4,
                "AREAS_LOCATIONS",
                new Object[]{"1"}
        );
    }
    /**
     * Up closes the screen rather than going to a parent.
     */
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
