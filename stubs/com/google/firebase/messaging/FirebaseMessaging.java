// Stand-in for Firebase Messaging: a topic subscription is kept here and completes at once.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Only recorded here; the library subscribes through its server.
        topics.add(topic);
        return new Task<>();
    }

    public Set<String> getTopics() {
        return topics;
    }
}
