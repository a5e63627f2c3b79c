/*
 * Lists the rides stored in the local tb_corridas table, newest id first, and shows the row count
 * in the screen title. onCreate reads every row through a raw query, maps each one to an
 * Attendance and hands the list to a RidesAdapter on a vertical RecyclerView. A second query over
 * the same table then counts the rows, and the count is appended to the title. The up arrow closes
 * the screen, and onResume reports the screen to the AppHelper singleton.
 */
package com.raldevel.und.lvca.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import adapters.RidesAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.helper.AppHelper;

import data.LocalDatabase;

import model.Attendance;

public class ListRidesListened extends BaseScreen {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listas_r);
        setTitle(getResources().getText(R.string.title_atendimentos));
        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager( this, RecyclerView.VERTICAL, false));
        // The single LocalDatabase instance supplies the connection; it is never closed here, and
        // only the cursors are.
        LocalDatabase db = LocalDatabase.getInstance(getBaseContext());

        List<Attendance> ss = new ArrayList<>();
        // The statement is assembled as "SELECT * FROM tb_corridas ORDER BY id DESC", so the
        // highest id ends up at the top of the list. No null check is done on this cursor.
        Cursor cursor = ((SQLiteDatabase) db.database).rawQuery(String.format("%s %s %s %s %s", "SELECT * FROM", "tb_corridas", "ORDER BY", "id","DESC"), null);
        while(cursor.moveToNext()){

            // Columns are looked up by name on each row, so the order of the table's columns does
            // not matter.
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String dt = cursor.getString(cursor.getColumnIndex("dt"));
            String nmps = cursor.getString(cursor.getColumnIndex("nm_ps"));
            String logradouro = cursor.getString(cursor.getColumnIndex("logradouro"));

            // Status and destination are fixed at zero for locally stored rides; only id, date, passenger
            // name and street come from the table.
            Attendance attendance = new Attendance(0);
            attendance.status = 0;
            attendance.destinationDistrict = "0";
            attendance.id = id;
            attendance.date = dt;
            attendance.passengerName = nmps;
            attendance.street = logradouro;
            ss.add(attendance);

        }

        // The cursor is closed before the second query reuses the same variable.
        cursor.close();

        recyclerView.setAdapter(new RidesAdapter(ss));

        CharSequence title = getResources().getText(R.string.title_atendimentos);

        // A query with every argument null selects all rows of the table, so getCount gives the
        // full table size. For example, 12 stored rides give a title such as "title(12)".
        cursor = ((SQLiteDatabase) db.database).query("tb_corridas", null,null,null,null,null,null);
        // A null cursor counts as zero rides.
        int count = ((cursor!=null)?cursor.getCount():0);
        if(cursor!=null)cursor.close();

        // The count is turned into text by AppHelper.toText before the "%s(%s)" format joins it to
        // the title with no space.
        setTitle(String.format("%s(%s)", title, AppHelper.getInstance().toText(count)));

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

}
