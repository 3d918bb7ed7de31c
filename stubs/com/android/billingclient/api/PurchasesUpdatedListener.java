/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener, which is not served here: gets the
 * end of every purchase flow that the stand-in BillingClient starts.
 */
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {

    /**
     * purchases is null unless the result is OK.
     */
    void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases);
}
