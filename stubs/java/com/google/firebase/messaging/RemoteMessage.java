/*
 * Stand-in for Firebase Cloud Messaging (not served here): a message made from a Bundle. It has a
 * notification when the bundle carries a notification body under BODY.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    public static final String BODY = "notification.body";

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public Notification getNotification() {
        String body = data.getString(BODY);
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
