// Stand-in for Firebase Messaging: RemoteMessage, named as the app calls it, with its
// notification part.
package com.google.firebase.messaging;

public class v {
    private final Notification notification;

    public v(String title, String body) {
        notification = new Notification(title, body);
    }

    /** The notification part. */
    public Notification h() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** The body. */
        public String a() {
            return body;
        }

        /** The title. */
        public String c() {
            return title;
        }
    }
}
