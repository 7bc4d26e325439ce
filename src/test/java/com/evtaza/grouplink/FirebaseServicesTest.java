/*
 * Starts the two Firebase services under Robolectric with hand-built intents and checks what they
 * produce. A message with a body posts a notification, a message without one posts none, and the
 * token refresh service writes a log line.
 */
package com.evtaza.grouplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {

    private static NotificationManager notifications() {
        return (NotificationManager) Helpers.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aMessageWithABodyPostsANotificationThatOpensMain() {
        Intent message = new Intent().putExtra(RemoteMessage.BODY, "New groups added today");
        // The message travels as an intent extra under RemoteMessage.BODY; calling create and then
        // startCommand delivers it to the service the way the system would.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("New groups added today", notification.extras.getString(Notification.EXTRA_TEXT));
        // The shadow exposes the intent wrapped in the notification's PendingIntent, and its
        // target must be MainActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aMessageWithoutABodyPostsNone() {
        Intent message = new Intent().putExtra("data", "sync");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void aRefreshedTokenIsLogged() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // The expected text joins "Refreshed token: " with FirebaseInstanceId's current token; the
        // first log entry under tag MyFirebaseIIDService must match it.
        String expected = "Refreshed token: " + FirebaseInstanceId.getInstance().getToken();
        assertEquals(expected, ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}
