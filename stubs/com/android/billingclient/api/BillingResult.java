/*
 * Stand-in for Google Play Billing's BillingResult, which is not served here: the answer code and
 * debug message that every call of the stand-in BillingClient gives back.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /**
     * One of BillingClient.BillingResponseCode.
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Empty on success.
     */
    public String getDebugMessage() {
        return debugMessage;
    }
}
