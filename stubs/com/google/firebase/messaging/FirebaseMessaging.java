/*
 * Stand-in for Firebase Cloud Messaging, which is not served here and has no server: topic subscriptions
 * complete at once and are kept in memory, readable by a test through getSubscribedTopics.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private static final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (FirebaseMessaging.class) {
            topics.add(topic);
        }
        return Tasks.forResult(null);
    }

    /**
     * For tests: the topics subscribed to in this process, in the order of their first subscription.
     */
    public static Set<String> getSubscribedTopics() {
        synchronized (FirebaseMessaging.class) {
            return new LinkedHashSet<>(topics);
        }
    }
}
