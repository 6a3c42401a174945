/*
 * Turns incoming GCM push intents into system notifications, working on the IntentService's
 * background thread. onHandleIntent reads the intent's extras and only acts on plain messages that
 * carry some. For those, sendNotification builds a notification from the "message" and "title"
 * extras and posts it, then sends a broadcast. The wake lock is released last, whatever the
 * message type. Subclasses supply the icon, the intent opened on tap and the broadcast intent, and
 * both intents receive the same notification id.
 */
package com.valvabex.common.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public abstract class BaseGCMIntentService extends IntentService {
	protected static final String MsgTag = "message";
	protected static final String TitleTag = "title";
	protected static final String IdTag = "retid";

    /**
     * Process-wide counter shared by every instance. The first notification gets id 1, and each
     * later one gets a new id, so it appears beside earlier ones instead of replacing them.
     */
    private static int numOfNotification = 0;

	private NotificationManager notificationManager;

    public BaseGCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            // Any other message type is dropped without a notification, but the wake lock below is
            // still released.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                sendNotification(extras);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }



    private void sendNotification(Bundle bundle) {
        String msg = bundle.getString(MsgTag);
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        
        // The id is taken before the intents are built so that the tap intent, the notification
        // and the broadcast all carry the same number.
        int notificationId = ++numOfNotification;
        
        Intent intentPush = getPushIntent(bundle, notificationId);
        intentPush.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // The current time, truncated to int, serves as the request code. Each push therefore gets
        // a PendingIntent distinct from earlier ones, rather than reusing a matching one that
        // still holds the old extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intentPush,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
        .setSmallIcon(getAppIconId())
        .setAutoCancel(true)
        .setContentTitle(bundle.getString(TitleTag))
        .setContentText(msg)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        builder.setContentIntent(contentIntent);
        notificationManager.notify(notificationId,
                builder.build());
        // The broadcast is sent after notify, so a receiver given this id can already find or
        // cancel the posted notification.
        sendBroadcast(getBroadcastIntent(bundle, notificationId));
    }
    
    protected abstract String getPushBroadcastKey();
    protected abstract int getAppIconId();
    protected abstract Intent getPushIntent(Bundle b, int notificationId);
    protected abstract Intent getBroadcastIntent(Bundle b, int notificationId);
}
