/*
 * Turns incoming push messages that carry a notification payload into a local notification with
 * the default sound; tapping it opens MainActivity.
 */
package com.evtaza.grouplink;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Messages without a notification part, such as data-only messages, produce nothing here.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // Create and show notification
            showNotification(remoteMessage.getNotification().getBody());
        }
    }
    private void showNotification(String message) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes any activities that sit above an existing MainActivity in the task
        // before it is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT allows this pending intent to be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        int color = getResources().getColor(R.color.colorAccent);

        // Set notification sound on the building of the notification.
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setColor(color)
                .setContentTitle(getResources().getString(R.string.app_name)).setContentText(message).setAutoCancel(true).setSound(
                defaultSound).setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Because the id is always 0, each new notification replaces the one shown before it.
        notificationManager.notify(0, builder.build());
    }

}
