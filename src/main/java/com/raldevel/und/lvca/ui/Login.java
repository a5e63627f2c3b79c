/*
 * The login screen. It loads stored credentials, prunes old messages and wires up the login and
 * register buttons. onCreate clears the active flag, sets the state to "OCUPADO" and records the
 * device id and app version on the AppHelper singleton. It then reads email and password from the
 * first tb_unidade row into AppHelper. login() later sends those values, with the SDK level and
 * device id, as a "LOGIN" request answered by a ResponseHandler with code 8. LoginClickListener
 * instances with codes 0 and 1 serve the login and register buttons.
 */
package com.raldevel.und.lvca.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import api.ApiClient;

import data.MessageStore;

import app.helper.AppHelper;

import data.LocalDatabase;

import app.callback.ResponseHandler;

import app.listeners.LoginClickListener;

public class Login extends BaseScreen {

    public MessageStore database;
    public String sdkVersion;
    /**
     * True only when the first tb_unidade row has an id above zero. An empty table leaves it
     * false.
     */
    public boolean hasUnits = false;

    public final ResponseHandler loginCallback = new ResponseHandler(8, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        final Button loginButton = findViewById(R.id.btLogin);
        final Button registrationBtn = findViewById(R.id.btRegister);

        AppHelper.getInstance().active = false;
        // The unit is marked busy and inactive until a login succeeds.
        AppHelper.getInstance().state = "OCUPADO";

        // INFORMACOES DA UNIDADE
        AppHelper.getInstance().deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
        AppHelper.getInstance().version = AppHelper.getInstance().getAppVersion( this);

        // The numeric API level, stored as text because it is sent as a request parameter.
        sdkVersion = String.valueOf( Build.VERSION.SDK_INT );

        int count;

        // The MessageStore owns its own LocalDatabase. Its connection is used for the unit query
        // below.
        database = new MessageStore( getBaseContext(), 1 );

        final SQLiteDatabase db = (SQLiteDatabase) database.localDatabase.database;

            /*
                CONSULTA TABELA UNIDADE
             */
        final Cursor cursor = db.rawQuery(String.format("%s %s", "SELECT * FROM ", "tb_unidade"), null);
        // Only the first row is read, so a table with several rows still yields one set of
        // credentials.
        if(cursor.moveToFirst()){

            count = cursor.getInt( cursor.getColumnIndex("id") );

            AppHelper.getInstance().email = cursor.getString( cursor.getColumnIndex("email") );
            AppHelper.getInstance().password = cursor.getString( cursor.getColumnIndex("senha") );

        }
        else count = 0;

        cursor.close();

        hasUnits = count > 0;

        // DELETAR MENSAGENS COM MAIS DE 7 DIAS
        LocalDatabase ldb = LocalDatabase.getInstance(getBaseContext());
        ((SQLiteDatabase) ldb.database).execSQL("DELETE FROM tb_mensagens WHERE substr(dt,7,4) ||'-'|| substr(dt,4,2) ||'-'|| substr(dt,1,2) < DATE(DATETIME('now','localtime'), '-7 day')");

        loginButton.setOnClickListener( new LoginClickListener( this, 0));
        registrationBtn.setOnClickListener( new LoginClickListener( this, 1));

    }

    @Override
    public final void onResume() {

        super.onResume();
        AppHelper.getInstance().resolveActivityClass(this);

    }

    /**
     * Reads email and password from AppHelper, so it must run after onCreate has loaded them from
     * tb_unidade. If nothing was stored they remain whatever AppHelper held before.
     */
    public final void login(){

        ApiClient.prepare(this);

        Object[] params2 = new Object[]{"1" ,
                AppHelper.getInstance().email,
                AppHelper.getInstance().password,
                AppHelper.getInstance().version,
                sdkVersion,
                AppHelper.getInstance().deviceId
        };

        ApiClient.request(this, loginCallback, 4, "LOGIN", params2);

    }

    public static final int defaultCode;
    static {
        defaultCode = 0;
    }

}
