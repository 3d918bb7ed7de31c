/*
 * Stand-in for Google Play Billing's PurchaseHistoryResponseListener, which is not served here:
 * gets the answer of BillingClient.queryPurchaseHistoryAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {

    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
