/*
 * Stand-in for the Adjust SDK's OnDeviceIdsRead callback (the SDK is not served here).
 */
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
