/*
 * Builds a table of units for the area passed in the intent and keeps it refreshed on a timer.
 * onCreate reads the "area" extra and starts a Timer that runs a ProgressTimerTask once a second,
 * and onDestroy cancels it. addRow adds one colored row plus a 1-pixel divider, and clearRows
 * strips rows from the table before it is filled again. addRow depends on closingTime in "HH:mm"
 * form, which this class reads but never sets.
 */
package com.raldevel.und.lvca.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import api.ApiClient;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.Timer;

import app.helper.AppHelper;

import app.callback.ResponseHandler;

import app.listeners.ProgressTimerTask;

import androidx.core.content.ContextCompat;

public class ListUnitsPa extends BaseScreen {

    public static final int defaultCode;
    public Timer refreshTimer = null;
    public TableLayout tableLayout;
    public ProgressBar progressBar;
    /**
     * Matches the 30 passed to progressBar.setMax in onCreate.
     */
    public int progressMax = 30;
    public String area;
    /**
     * Must be set before addRow runs for the lateness coloring to work. Until then the parse
     * throws, minutes stays 0, and only the status picks the color.
     */
    public String closingTime;
    /**
     * Created with code 7 and this screen, and handed to the ApiClient by code outside this class.
     */
    public final ResponseHandler refreshCallback = new ResponseHandler(7, this);

    static {
        defaultCode = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ApiClient.prepare(this);
        setContentView(R.layout.activity_table_pa);

        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.barraProgresso);
        tableLayout = findViewById(R.id.table_layout);

        area = getIntent().getStringExtra("area");
        // A missing "area" extra throws NullPointerException here, before trim can fail.
        Objects.requireNonNull(area);
        area = area.trim();

        progressBar.setMax(30);

        // The null check keeps a second Timer from being scheduled while one exists.
        if( refreshTimer == null ){
            refreshTimer = new Timer();
            // The first tick comes one second after creation and then repeats every second, so the
            // 30-step bar fills in about 30 seconds.
            refreshTimer.scheduleAtFixedRate(new ProgressTimerTask(this, 1), 1000, 1000 );
        }

    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        // Cancelling and clearing the reference stops further ticks once the screen is gone.
        if( refreshTimer != null ){
            refreshTimer.cancel();
            refreshTimer = null;
        }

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

    /**
     * Cells are laid out in the order cor, prefix, nickname and htime. The color depends on how
     * many minutes htime lies before closingTime, and after that on status.
     */
    public final void addRow( String cor, String prefix, String nickname, String htime, int status ) {

        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        final TableRow row = new TableRow(this);

        row.setMinimumHeight(90);
        row.setPadding(0, 20, 0, 20);
        row.setLayoutParams(layoutParams);

        final TextView[] textViews = new TextView[4];
        for (int i = 0; i < textViews.length; i++) {

            final TextView tv;
            textViews[i] = tv = new TextView(this);

            switch (i) {
                case 0 :
                    tv.setText(cor);
                    break;
                case 1 :
                    tv.setText(prefix);
                    break;
                case 2 :
                    tv.setText(nickname);
                    break;
                case 3 :
                    tv.setText(htime);
                    break;
            }

            textViews[i].setGravity(Gravity.CENTER);
            textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            // Every cell gets weight 1. Column 1 starts from a width of 15 while the others start
            // from 0, so the leftover space is split almost evenly.
            final int width = (i == 1) ? 15 : 0;
            textViews[i].setLayoutParams(new TableRow.LayoutParams(width, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

        }

        long minutes = 0;

        try {

            DateTimeFormatter format = DateTimeFormatter.ofPattern("HH:mm");

            // Duration.between runs from htime to closingTime. With htime "10:00" and closingTime
            // "10:07" the result is 7 minutes. If htime falls after closingTime, the value is
            // negative.
            final Duration duration = Duration.between(LocalTime.parse(htime, format), LocalTime.parse(closingTime, format));
            minutes = duration.toMinutes();

        } catch (Exception e) {
            // A parse failure is only logged, and minutes stays 0 for that row.
            AppHelper.logError(e);
        }

        // More than 4 minutes turns the whole row red, whatever the status. In the example above,
        // 7 minutes gives a red row.
        if( minutes > 4 ){
            for (TextView textView : textViews) textView.setTextColor(Color.RED);
        }

        else {

            // Status 4 turns the row green, and any status above 4 turns it blue. Lower statuses
            // keep the default text color.
            if (status==4) {
                for (TextView textView : textViews) textView.setTextColor(ContextCompat.getColor(this, R.color.verde2));
            }
            else if(status > 4) {
                for (TextView textView : textViews) textView.setTextColor(Color.BLUE);
            }

        }

        for (TextView textView : textViews) row.addView(textView);

        tableLayout.addView(row);

        // Adicionar uma linha horizontal para separar as linhas
        final View horizontalLine = new View(this);
        // The divider is a plain View 1 pixel high, added after each row, so the table alternates
        // row and divider.
        final TableLayout.LayoutParams dividerParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                1);
        horizontalLine.setLayoutParams(dividerParams);
        horizontalLine.setBackgroundColor(Color.parseColor("#CCCCCC")); // Cor da linha

        tableLayout.addView(horizontalLine);

    }

    public final void clearRows(){

        // The count is read once, before any removal, and both passes below reuse it.
        final int childCount = tableLayout.getChildCount();
        // Child positions are walked from the end, so a removal never shifts a child still to be
        // visited.
        for (int pos=childCount-1; pos>=1; pos--) {

            final View view = tableLayout.getChildAt(pos);

            // The first pass removes every TableRow except the child at position 0.
            if( view instanceof  TableRow ){
                tableLayout.removeView(view);
            }

        }

        // The second pass walks down from the original count. Positions past the shortened child
        // list return null and are skipped, and children at positions 0 and 1 are never removed
        // here.
        for (int p=childCount-1;p>=2;p--) {

            final View childAt = tableLayout.getChildAt(p);
            if (childAt != null) tableLayout.removeView(childAt);

        }

    }

}
