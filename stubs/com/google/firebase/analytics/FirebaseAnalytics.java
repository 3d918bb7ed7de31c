/*
 * Stand-in for Firebase Analytics, which is not served here and has no server to send to. It keeps the
 * logged events, the user properties and the user id in memory, and a test reads them through the static
 * accessors below.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private static final List<Pair<String, Bundle>> events = new ArrayList<>();
    private static final Map<String, String> userProperties = new HashMap<>();
    private static String userId;

    private FirebaseAnalytics() {
    }

    /**
     * One instance per process, whatever context is passed.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Keeps the event with a copy of its parameters, so later changes to the bundle do not show.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (FirebaseAnalytics.class) {
            events.add(new Pair<>(name, params == null ? null : new Bundle(params)));
        }
    }

    /**
     * A null value removes the property.
     */
    public void setUserProperty(String name, String value) {
        synchronized (FirebaseAnalytics.class) {
            if (value == null) {
                userProperties.remove(name);
            } else {
                userProperties.put(name, value);
            }
        }
    }

    public void setUserId(String id) {
        synchronized (FirebaseAnalytics.class) {
            userId = id;
        }
    }

    /**
     * For tests: every event logged in this process, oldest first, as (name, parameters).
     */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (FirebaseAnalytics.class) {
            return new ArrayList<>(events);
        }
    }

    /**
     * For tests: the user properties as they stand now.
     */
    public static Map<String, String> getUserProperties() {
        synchronized (FirebaseAnalytics.class) {
            return new HashMap<>(userProperties);
        }
    }

    /**
     * For tests: the last user id set, or null.
     */
    public static String getUserId() {
        synchronized (FirebaseAnalytics.class) {
            return userId;
        }
    }
}
