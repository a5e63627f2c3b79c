/*
 * Screen that lists the units of one area as a two-column table of unit and status. onCreate reads
 * the area name from the "area" extra, sets the headers and a title with count 0, then sends a
 * LIST_AREA_UNITS request with arguments "1" and the area name, passing loaderCallback for the
 * reply. addRow appends one colored row plus a separator line to tableLayout, so onCreate must set
 * tableLayout before any row is added.
 */
package com.raldevel.und.lvca.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import api.ApiClient;

import java.util.Objects;

import app.helper.AppHelper;

import app.callback.ResponseHandler;

public class ListAreaUnits extends BaseScreen {

    public static final int DEFAULT_COUNT = 0;
    public String areaName = "";

    /**
     * Built with code 2 and this screen; the other list screens pass 3, 4 and 5.
     */
    public final ResponseHandler loaderCallback = new ResponseHandler(2,this);
    public TableLayout tableLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.prepare(this);

        setContentView(R.layout.activity_table);

        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        String value = getIntent().getStringExtra("area");
        // Without the "area" extra this throws at once; otherwise surrounding spaces are trimmed,
        // so " B2 " becomes "B2".
        Objects.requireNonNull(value);
        areaName = value.trim();


        // Obtenha o layout da tabela no XML
        tableLayout = findViewById(R.id.table_layout);

        TextView coluna1 = findViewById(R.id.coluna1);
        TextView coluna2 = findViewById(R.id.coluna2);

        coluna1.setText(getResources().getText(R.string.unidadex));
        coluna2.setText(getResources().getText(R.string.status));

        // DEFAULT_COUNT is 0, so the title starts with the area name and 0 until it is set again.
        setTitle(String.format(getString(R.string.title_area_unidades),areaName,String.valueOf(DEFAULT_COUNT)));

        // The request arguments are the literal "1" and the trimmed area name.
        ApiClient.request(this,
                loaderCallback, 4,
                "LIST_AREA_UNITS",
                new Object[]{"1", areaName}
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

    public final void addRow(String valor1,String valor2) {
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT
        );
        // Sizes are raw pixels: each row is at least 90 high, with 20 of padding above and below.
        row.setMinimumHeight(90);
        row.setPadding(0,20,0,20);
        row.setLayoutParams(layoutParams);

        TextView textView1 = new TextView(this);
        textView1.setText(valor1);
        textView1.setGravity(Gravity.CENTER);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
        // Width 0 with weight 1 on both cells splits the row width evenly between the two columns.
        TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        textView1.setLayoutParams(layoutParams1);

        TextView textView2 = new TextView(this);
        textView2.setText(valor2);
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
        TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT,
                1.0f
        );
        textView2.setLayoutParams(layoutParams2);

        // Define a cor do texto nas TextViews
        textView1.setTextColor((valor2.equals("OCUPADO"))?Color.RED:ContextCompat.getColor(this, R.color.verde2));
        textView2.setTextColor((!valor2.equals("OCUPADO"))?ContextCompat.getColor(this, R.color.verde2):Color.RED);

        row.addView(textView1);
        row.addView(textView2);

        tableLayout.addView(row);

        // Each row is followed by a 1-pixel, full-width gray line, so rows and separators
        // alternate as children of the table.
        View separator = new View(this);
        TableLayout.LayoutParams separatorParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                1  // Altura da linha de separação
        );
        separator.setLayoutParams(separatorParams);
        separator.setBackgroundColor(Color.parseColor("#CCCCCC"));  // Cor de fundo da linha

        // Adiciona a linha separadora à TableLayout
        tableLayout.addView(separator);
    }


}
