/*
 * Stand-in for the Adjust SDK, which is not served here. It keeps the session state, the events it
 * is given (with their revenue) and an ad id, which (as Adjust's server answers the first session)
 * is known from the first resume after the SDK starts; nothing is sent anywhere.
 * getTrackedEvents() lets a test read what was tracked.
 */
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static AdjustConfig config;
    private static String adid;
    private static boolean resumed;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
        if (config != null && adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static void onPause() {
        resumed = false;
    }

    /**
     * Events are kept only once the SDK has started, as Adjust drops them before onCreate.
     */
    public static void trackEvent(AdjustEvent event) {
        if (config != null) {
            trackedEvents.add(event);
        }
    }

    /**
     * null until the SDK has started and been resumed
     */
    public static String getAdid() {
        return adid;
    }

    /**
     * The Google advertising id needs Google Play services, which this device doesn't have: null.
     */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        onDeviceIdsRead.onGoogleAdIdRead(null);
    }

    /**
     * For tests: the events tracked so far.
     */
    public static List<AdjustEvent> getTrackedEvents() {
        return trackedEvents;
    }
}
