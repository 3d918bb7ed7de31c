/*
 * Stand-in for Google Play Billing's PurchaseHistoryRecord, which is not served here: a purchase
 * as the purchase history lists it, with the same original JSON and signature as the Purchase.
 */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String originalJson;

    private final String signature;

    PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + originalJson;
    }
}
