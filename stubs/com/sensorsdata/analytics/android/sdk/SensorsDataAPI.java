/*
 * Stand-in for the Sensors Analytics Android SDK (SensorsDataAPI), which is not served here. Nothing is
 * sent over the network: each tracked event is kept in memory with its properties, and a test reads them,
 * and the server URL the SDK was set up with, through the static accessors below.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SensorsDataAPI {

    private static final String TAG = "SA.SensorsDataAPI";

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private static final List<TrackedEvent> events = new ArrayList<>();

    private static volatile String serverUrl;

    private volatile boolean logEnabled;

    private SensorsDataAPI() {
    }

    /**
     * Sets the server URL (a later call replaces it) and returns the one instance.
     */
    public static SensorsDataAPI sharedInstance(Context context, String serverUrl) {
        SensorsDataAPI.serverUrl = serverUrl;
        return INSTANCE;
    }

    /**
     * The one instance, also before sharedInstance(Context, String) has run.
     */
    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    /**
     * When enabled, each tracked event is also written to the log.
     */
    public void enableLog(boolean enable) {
        this.logEnabled = enable;
    }

    /**
     * Keeps the event. The app passes its device info as a JSON string and the event time in seconds.
     */
    public void track(String eventName, JSONObject properties, String basicInfoJson, long timeSeconds) {
        TrackedEvent event = new TrackedEvent(eventName, properties, basicInfoJson, timeSeconds);
        synchronized (SensorsDataAPI.class) {
            events.add(event);
        }
        if (logEnabled) {
            Log.d(TAG, "track " + eventName + " " + properties + " at " + timeSeconds);
        }
    }

    /**
     * For tests: every event tracked in this process, oldest first.
     */
    public static List<TrackedEvent> getTrackedEvents() {
        synchronized (SensorsDataAPI.class) {
            return new ArrayList<>(events);
        }
    }

    /**
     * For tests: the server URL given to sharedInstance(Context, String), or null.
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * For tests: one call to track, as it was made.
     */
    public static final class TrackedEvent {

        public final String eventName;
        public final JSONObject properties;
        public final String basicInfoJson;
        public final long timeSeconds;

        TrackedEvent(String eventName, JSONObject properties, String basicInfoJson, long timeSeconds) {
            this.eventName = eventName;
            this.properties = properties;
            this.basicInfoJson = basicInfoJson;
            this.timeSeconds = timeSeconds;
        }
    }
}
