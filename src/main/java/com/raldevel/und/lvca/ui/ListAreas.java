/*
 * Screen that lists areas with their units as a two-column table. onCreate sets a fixed title and
 * headers, then sends a LIST_AREAS request with argument "1" and passes loaderCallback for the
 * reply. addRow appends a row and a separator. Unlike the units screen, rows have no status
 * coloring, and each row is clickable and hands its first-column value to an
 * ExigenciasSaveListener.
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

import action.ExigenciasSaveListener;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import api.ApiClient;

import java.util.Objects;

import app.helper.AppHelper;

import app.callback.ResponseHandler;

public class ListAreas extends BaseScreen {

    public static final int DEFAULT_COUNT = 0;
    /**
     * Built with code 3 and this screen.
     */
    public final ResponseHandler loaderCallback = new ResponseHandler(3,this);
    public TableLayout tableLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.prepare(this);

        setContentView(R.layout.activity_table);
        // The title is a fixed resource string, with no count as on the units screen.
        setTitle(getResources().getText(R.string.title_unidades_areas));

        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        // Obtenha o layout da tabela no XML
        tableLayout = findViewById(R.id.table_layout);

        TextView coluna1 = findViewById(R.id.coluna1);
        TextView coluna2 = findViewById(R.id.coluna2);

        coluna1.setText(getResources().getText(R.string.areas));
        coluna2.setText(getResources().getText(R.string.unidades));

        // Crie e adicione linhas à tabela
        ApiClient.request(this,
                loaderCallback, 4,
                "LIST_AREAS",
                new Object[]{"1"}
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
        // Sizes are raw pixels, matching the units table: at least 90 high, with 20 of padding
        // above and below.
        row.setMinimumHeight(90);
        row.setPadding(0,20,0,20);
        row.setLayoutParams(layoutParams);
        // The listener gets this screen, code 2 and the first-column text, captured when the row
        // is made; the second column plays no part in the click.
        row.setOnClickListener(new ExigenciasSaveListener(this,2,valor1));

        TextView textView1 = new TextView(this);
        textView1.setText(valor1);
        textView1.setGravity(Gravity.CENTER);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
        // Width 0 and weight 1 on each cell give both columns half of the row.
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

        row.addView(textView1);
        row.addView(textView2);

        // The row is added before its separator, so children alternate row, line, row, line.
        tableLayout.addView(row);

        // The separator is 1 pixel high, spans the full width and is light gray.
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
