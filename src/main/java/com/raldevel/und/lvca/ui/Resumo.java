/*
 * Summary screen of counts per day, week and month, for units and for companies. onCreate binds
 * the six TextViews to public fields and sends a "RESUMO" request with "1" and the current
 * AppHelper.unitId. The reply goes to a ResponseHandler built with code 11 and this screen. The up
 * arrow finishes the screen, and onResume reports it to AppHelper.
 */
package com.raldevel.und.lvca.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import api.ApiClient;

import java.util.Objects;

import app.helper.AppHelper;

import app.callback.ResponseHandler;

public class Resumo extends BaseScreen {

    /**
     * The six views are fields, not locals, so they can be reached after onCreate returns, once
     * the reply arrives.
     */
    public TextView dayUnitsView;
    public TextView weekUnitsView;
    public TextView monthUnitsView;
    public TextView dayCompaniesView;
    public TextView weekCompaniesView;
    public TextView monthCompaniesView;

    public final ResponseHandler refreshCallback = new ResponseHandler(11, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ApiClient.prepare(this);
        setContentView(R.layout.activity_resumo);

        setTitle(getResources().getText(R.string.title_resumo));
        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        dayUnitsView = findViewById(R.id.tvUndDia);
        weekUnitsView = findViewById(R.id.tvUndSemana);
        monthUnitsView = findViewById(R.id.tvUndMes);
        dayCompaniesView = findViewById(R.id.tvEmpDia);
        weekCompaniesView = findViewById(R.id.tvEmpSemana);
        monthCompaniesView = findViewById(R.id.tvEmpMes);

        // unitId is read at creation time, so it should already be set before this screen opens.
        Object[] params2 = new Object[]{"1", AppHelper.getInstance().unitId};
        ApiClient.request(this, refreshCallback, 4, "RESUMO", params2);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem){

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

    public static final int defaultCode;
    static {
        defaultCode = 0;
    }

}
