/*
 * Stand-in for the Facebook SDK's AppEventsLogger, which is not served here: it sends nothing and
 * keeps every logged event in this process's memory instead, for tests to read.
 *
 * For tests only: getLoggedEvents().
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    private static final List<Bundle> LOGGED_EVENTS = new ArrayList<>();

    private AppEventsLogger() {
    }

    /**
     * The context is not used; all loggers share one event list.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        keep(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        keep(eventName, valueToSum, parameters);
    }

    /**
     * For tests only. Every event logged in this process, oldest first, each as a Bundle: a copy
     * of its parameters, plus its name under "_eventName" and, when it was logged with one, its
     * value under "_valueToSum" (a double). The list and the Bundles are copies.
     */
    public static List<Bundle> getLoggedEvents() {
        List<Bundle> events = new ArrayList<>();
        synchronized (LOGGED_EVENTS) {
            for (Bundle event : LOGGED_EVENTS) {
                events.add(new Bundle(event));
            }
        }
        return events;
    }

    private static void keep(String eventName, Double valueToSum, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_eventName", eventName);
        if (valueToSum != null) {
            event.putDouble("_valueToSum", valueToSum);
        }
        synchronized (LOGGED_EVENTS) {
            LOGGED_EVENTS.add(event);
        }
    }
}
