/*
 * Stand-in for Google Play Billing's ConsumeResponseListener, which is not served here: gets the
 * answer of BillingClient.consumeAsync, with the token that was asked for.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
