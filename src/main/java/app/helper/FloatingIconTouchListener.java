/*
 * Lets the user drag a floating view that a FloatingIconService places in a window, and on release
 * brings an activity to the front. A press records where the window and the finger started. Each
 * move offsets the service's shared layoutParams by how far the finger has travelled and pushes
 * them through its windowManager. Lifting the finger sends a PendingIntent.
 */
package app.helper;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.raldevel.und.lvca.helpers.FloatingIconService;

public final class FloatingIconTouchListener implements View.OnTouchListener {

    public final FloatingIconService service;
    public int startLayoutX, startLayoutY;
    public float startTouchX, startTouchY;

    public FloatingIconTouchListener(FloatingIconService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startLayoutX = service.layoutParams.x;
                startLayoutY = service.layoutParams.y;
                startTouchX = event.getRawX();
                startTouchY = event.getRawY();
                // Returning true here is what makes the view keep receiving the move and up events
                // of this gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the offset from shifting as the view itself moves;
                // start 100 with the touch going from 500 to 530 gives x 130.
                service.layoutParams.x = startLayoutX + (int) (event.getRawX() - startTouchX);
                service.layoutParams.y = startLayoutY + (int) (event.getRawY() - startTouchY);
                service.windowManager.updateViewLayout(v, service.layoutParams);
                return true;
            case MotionEvent.ACTION_UP:
                Intent returnIntent = new Intent(service.getApplicationContext(),
                        AppHelper.getInstance().activityClass);
                returnIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        service.getApplicationContext(),
                        0,
                        returnIntent,
                        (Build.VERSION.SDK_INT >= 31)?(PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE):PendingIntent.FLAG_UPDATE_CURRENT
                );
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    AppHelper.logError(e);
                }
                return true;
        }
        return false;
    }
}
