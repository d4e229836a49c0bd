// Stand-in for Firebase Messaging, named as the app calls it: a topic subscription is kept here
// and completes at once.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

import d.b.b.b.i.i;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    /** The instance. */
    public static FirebaseMessaging d() {
        return instance;
    }

    /** Subscribes to a topic. */
    public i<Void> j(String topic) {
        topics.add(topic);
        return new i<>();
    }

    public Set<String> getTopics() {
        return topics;
    }
}
