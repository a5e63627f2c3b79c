/*
 * Screen that lists stored messages from the local database, newest dt first, with the count in
 * the title. onCreate opens a MessageStore, calls loadMessages, then attaches an item click
 * handler with code 0. loadMessages rebuilds the whole adapter each time, so calling it again
 * refreshes the list.
 */
package com.raldevel.und.lvca.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import data.MessageStore;

import app.helper.AppHelper;

import app.listeners.ItemClickHandler;

public class ListMessages extends BaseScreen {
    public static final int DEFAULT_COUNT = 0;
    public MessageStore dbHelper;
    public ListView listView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listas);
        setTitle(getResources().getText(R.string.title_mensagens));

        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        listView = findViewById(R.id.listView);
        dbHelper = new MessageStore(getBaseContext(), 0);
        loadMessages();
        listView.setOnItemClickListener(new ItemClickHandler(this,0));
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
    public final void loadMessages(){
        List<Map<String,Object>> lList = new ArrayList<>();
        // The query is plain text with no arguments, and the extra spaces from the format are
        // harmless to SQL; the cast reaches the raw database held by the store.
        Cursor cursor = ((SQLiteDatabase) dbHelper.localDatabase.database).rawQuery(
                String.format("%s %s %s %s %s", "SELECT * FROM ", "tb_mensagens", " ORDER BY ", "dt", " DESC"),
                null);
        while (cursor.moveToNext()) {
            // getColumnIndex returns -1 for a missing column, and reading index -1 throws, so the
            // table must have id, dt and mensagem.
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String dados = String.format("%s\n%s", cursor.getString(cursor.getColumnIndex("dt")),
                    cursor.getString(cursor.getColumnIndex("mensagem")));
            Map<String,Object> item = new HashMap<>();
            // Keys ID and DADOS map to the id_dado and texto_dados views in grid_item, following
            // the order of the from and to arrays.
            item.put("ID", AppHelper.getInstance().toText(id));
            item.put("DADOS", dados);
            lList.add(item);
        }
        cursor.close();
        SimpleAdapter adapter = new SimpleAdapter(
                this,
                lList,
                R.layout.grid_item,
                new String[]{"ID","DADOS"},
                new int[]{R.id.id_dado, R.id.texto_dados});
        listView.setAdapter(adapter);
        // The count comes from the rows read, so three messages give the title followed by (3).
        setTitle(String.format("%s(%s)", getResources().getText(R.string.title_mensagens),lList.size()));
    }

}
