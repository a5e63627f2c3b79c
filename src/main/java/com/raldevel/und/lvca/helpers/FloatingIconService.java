/*
 * Started service that draws the launcher icon as an overlay window above other apps while it
 * runs. onCreate gets the WindowManager, adds the icon near the top-left edge and attaches a touch
 * listener that is given this service. onDestroy removes the same view through the same
 * WindowManager, so both fields must stay set between the two calls.
 */
package com.raldevel.und.lvca.helpers;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.raldevel.und.lvca.R;

import app.helper.FloatingIconTouchListener;

public class FloatingIconService extends Service {

    public WindowManager windowManager;
    public ImageView iconView;
    public WindowManager.LayoutParams layoutParams;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used by starting it.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Cria o ícone
        iconView = new ImageView(this);
        iconView.setImageResource(R.drawable.ic_launcher);
        // Overlay windows of this type need the draw-over-other-apps permission; without it
        // addView fails.
        int LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Configuração do layout da view flutuante
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.TOP | Gravity.START; // Posiciona no canto superior esquerdo
        // With TOP|START gravity, x and y are pixel offsets from the top-left corner: 5 across and
        // 800 down.
        layoutParams.x = 5;
        layoutParams.y = 800;

        // Adiciona o ícone à tela usando WindowManager
        windowManager.addView(iconView, layoutParams);

        // Adiciona o evento de toque para arrastar o ícone
        iconView.setOnTouchListener(new FloatingIconTouchListener(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (iconView != null) {
            windowManager.removeView(iconView);
        }
    }
}
