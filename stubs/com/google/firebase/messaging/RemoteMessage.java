// Stand-in for Firebase Messaging: RemoteMessage, with its notification part.
package com.google.firebase.messaging;

/**
 * Every message here carries a notification, unlike Firebase Messaging, whose getNotification
 * gives null for a data-only message.
 */
public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(String title, String body) {
        notification = new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        public String getTitle() {
            return title;
        }
    }
}
