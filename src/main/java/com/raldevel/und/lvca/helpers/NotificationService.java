package com.raldevel.und.lvca.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import androidx.core.graphics.drawable.IconCompat;

import com.raldevel.und.lvca.MainActivity;
import com.raldevel.und.lvca.R;

import z.n_2;

public class NotificationService extends Service {

    public static NotificationService instance;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        NotificationChannel channel;
        n_2 builder;
        // Every notification posted through this service uses this channel id.
        final String NOTIFICATION_CHANNEL_ID = "com.raldevel.und.tunelvelho";

        NotificationManager notificationManager = getSystemService(NotificationManager.class);


            channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,getText(R.string.app_name).toString(),NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getText(R.string.lvc).toString());

            // Creating a channel that already exists is a no-op, so repeating this on every
            // onCreate is harmless.
            notificationManager.createNotificationChannel(channel);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        int pendingIntentFlag;
        // FLAG_MUTABLE is required on API 31 and later to state mutability; UPDATE_CURRENT
        // replaces the extras of an existing intent.
        pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, pendingIntentFlag);



                builder = new n_2(this,NOTIFICATION_CHANNEL_ID);
                builder.p.icon = R.mipmap.ic_launcher;
                builder.e = n_2.b(this.getText(R.string.lvc));
                builder.f = n_2.b("Em execução...");
                Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher);
                IconCompat largeIconCompat;
                // decodeResource returns null for a drawable it cannot decode, such as an adaptive
                // icon, so the large icon is left out.
                if (largeIcon == null) {
                    largeIconCompat = null;
                } else {
                    largeIconCompat = new IconCompat(1);
                    largeIconCompat.b = largeIcon;
                }
                builder.h = largeIconCompat;
                builder.g = pendingIntent;
                builder.i = 4;


        // The id must match the one in onDestroy, or cancel removes nothing.
        final int NOTIFICATION_ID = 80624;
        // Must run soon after the service starts as a foreground service, or the system stops it.
        startForeground(NOTIFICATION_ID,builder.a());
    }
    @Override
    public final void onDestroy() {
        // Same id as in onCreate.
        final int NOTIFICATION_ID = 80624;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
