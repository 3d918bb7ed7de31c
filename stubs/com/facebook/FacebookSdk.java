/*
 * Stand-in for the Facebook SDK's FacebookSdk, which is not served here: it only records that
 * sdkInitialize ran. Tests read that record through isInitialized().
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        initialized = true;
    }

    /**
     * For tests: whether sdkInitialize has run in this process.
     */
    public static boolean isInitialized() {
        return initialized;
    }
}
