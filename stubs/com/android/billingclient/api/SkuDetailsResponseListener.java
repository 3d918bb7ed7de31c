/*
 * Stand-in for Google Play Billing's SkuDetailsResponseListener, which is not served here: gets
 * the answer of BillingClient.querySkuDetailsAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
