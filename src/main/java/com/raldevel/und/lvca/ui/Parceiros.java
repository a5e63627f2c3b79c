/*
 * Partners screen. onCreate sets the title and up arrow and starts an endless fade-in on the logo.
 * The up arrow finishes the screen, and onResume reports it to AppHelper.
 */
package com.raldevel.und.lvca.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import java.util.Objects;

import app.helper.AppHelper;

public class Parceiros extends BaseScreen {

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parceiros);

        setTitle(getResources().getText(R.string.title_parceiros));
        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        // fade the logo in, repeating indefinitely
        final View ivIconVar = findViewById(R.id.ivLogoLvc);
        final Animation animation1 = new AlphaAnimation(0.0f, 1.0f);
        // With fillAfter false and the default restart mode, each 7000 ms cycle jumps back to
        // fully transparent and fades in again.
        animation1.setFillAfter( false );
        animation1.setRepeatCount( Animation.INFINITE );
        animation1.setDuration( 7000 );
        ivIconVar.startAnimation( animation1 );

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
