/*
 * Foreground service that owns a high-importance notification channel and an ongoing notification,
 * and also posts message notifications. onCreate creates the channel, builds a notification whose
 * tap brings MainActivity forward, and calls startForeground with id 80624; onDestroy cancels that
 * id. sendMessage, reached through the static getInstance, posts on the same channel id with id
 * 80625 and uses only the Context passed in.
 */
package com.raldevel.und.lvca.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.raldevel.und.lvca.MainActivity;
import com.raldevel.und.lvca.R;

public class NotificationService extends Service {

    /**
     * getInstance fills this with a plain new object that never goes through onCreate, so
     * sendMessage must use the Context it is passed.
     */
    public static NotificationService instance;

    /**
     * Lazy singleton like AppHelper; sendMessage works through the context it is given, so the
     * service need not be running.
     */
    public static NotificationService getInstance() {
        if (instance == null) {
            instance = new NotificationService();
        }
        return instance;
    }

    /**
     * Posts the message as its own notification on the channel onCreate creates, next to the
     * foreground one.
     */
    public final void sendMessage(Context context, String message) {
        // The channel id string must match NOTIFICATION_CHANNEL_ID in onCreate; on Android 8 and
        // later, a notification on a channel that has not been created is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.raldevel.und.tunelvelho");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getText(R.string.lvc));
        builder.setContentText(message);
        // The fixed id 80625 makes each message replace the previous one, and because it differs
        // from 80624 it never replaces the foreground notification.
        NotificationManagerCompat.from(context).notify(80625, builder.build());
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        NotificationChannel channel;
        NotificationCompat.Builder builder;
        final String NOTIFICATION_CHANNEL_ID = "com.raldevel.und.tunelvelho";

        NotificationManager notificationManager = getSystemService(NotificationManager.class);


            // Creating a channel whose id already exists does not change its importance, so
            // repeated onCreate calls keep the first settings.
            channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,getText(R.string.app_name).toString(),NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getText(R.string.lvc).toString());

            notificationManager.createNotificationChannel(channel);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity to the front instead of starting
        // another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        int pendingIntentFlag;
        // Android 12 and later require an explicit mutability flag; UPDATE_CURRENT keeps the
        // existing PendingIntent for request code 0 and replaces its extras.
        pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, pendingIntentFlag);



                builder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setContentTitle(this.getText(R.string.lvc));
                builder.setContentText("Em execução...");
                Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher);
                IconCompat largeIconCompat;
                // decodeResource returns null when the resource cannot be decoded as a bitmap, for
                // example an adaptive icon XML; the notification then has no large icon.
                if (largeIcon == null) {
                    largeIconCompat = null;
                } else {
                    largeIconCompat = IconCompat.createWithBitmap(largeIcon);
                }
                builder.setLargeIcon(largeIconCompat == null ? null : largeIconCompat.getBitmap());
                builder.setContentIntent(pendingIntent);
                builder.setPriority(4);


        final int NOTIFICATION_ID = 80624;
        // startForeground posts the notification and keeps the service in the foreground; id 80624
        // must match the one cancelled in onDestroy.
        startForeground(NOTIFICATION_ID,builder.build());
    }
    @Override
    public final void onDestroy() {
        final int NOTIFICATION_ID = 80624;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
