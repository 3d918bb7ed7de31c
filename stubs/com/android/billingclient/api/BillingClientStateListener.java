/*
 * Stand-in for Google Play Billing's BillingClientStateListener, which is not served here: told
 * by the stand-in BillingClient how startConnection went.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    /**
     * The stand-in never drops its connection, so it never calls this.
     */
    void onBillingServiceDisconnected();
}
