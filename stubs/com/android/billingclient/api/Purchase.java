/*
 * Stand-in for Google Play Billing's Purchase, which is not served here: one purchase, read from
 * its original JSON. The stand-in BillingClient writes that JSON with the keys orderId, productId,
 * purchaseTime, purchaseState, purchaseToken, developerPayload and acknowledged; a JSON saved
 * earlier by the caller is read back the same way.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final String originalJson;

    private final String signature;

    private final JSONObject parsedJson;

    /**
     * Throws JSONException when originalJson is null or not a JSON object.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        if (originalJson == null) {
            throw new JSONException("No purchase JSON");
        }
        this.originalJson = originalJson;
        this.signature = signature;
        this.parsedJson = new JSONObject(originalJson);
    }

    public String getOrderId() {
        return parsedJson.optString("orderId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getPurchaseTime() {
        return parsedJson.optLong("purchaseTime");
    }

    /**
     * Empty until the purchase is consumed or acknowledged with a payload. A Purchase object does
     * not change: one read before that keeps the empty payload.
     */
    public String getDeveloperPayload() {
        return parsedJson.optString("developerPayload");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }

    /**
     * One of PurchaseState; 0 when the JSON has no state.
     */
    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState");
    }

    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    /**
     * Answer of BillingClient.queryPurchases.
     */
    public static class PurchasesResult {

        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        /**
         * The purchases owned now; empty, never null.
         */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
