/*
 * Location permission screen with three tap targets, each served by
 * LocationPermissionClickListener under its own code. The terms text uses 0, btSim uses 1 and
 * btNao uses 2. The back key is swallowed, so the user can leave only through those listeners.
 */
package com.raldevel.und.lvca.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import app.listeners.LocationPermissionClickListener;

public class PermissaoLocalizacao extends BaseScreen {

    public static final int defaultCode;

    static {
        defaultCode = 0;
    }

    @Override
    public final void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissao);

        final TextView tv = findViewById(R.id.tvTermos);
        // The variable btN holds btSim and gets listener code 1, while btS holds btNao and gets
        // code 2.
        final Button btN = findViewById(R.id.btSim);//positive
        final Button btS = findViewById(R.id.btNao);//negative

        tv.setOnClickListener( new LocationPermissionClickListener( this, 0));
        btN.setOnClickListener( new LocationPermissionClickListener( this, 1));
        btS.setOnClickListener( new LocationPermissionClickListener( this, 2));

    }

    @Override
    public final boolean onKeyDown( int keyCode, KeyEvent event)  {
        // For KEYCODE_BACK this returns true without calling super, so the key counts as handled
        // and the screen stays open. Other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
