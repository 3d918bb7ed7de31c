/*
 * Stand-in for Google Play Billing's SkuDetails, which is not served here: one product as the
 * stand-in BillingClient lists it. It knows only its id and its type (BillingClient.SkuType); the
 * stand-in has no prices or titles to give.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String sku;

    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    /**
     * The type asked for in the SkuDetailsParams; a purchase of this product is of that type.
     */
    String type() {
        return type;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", sku);
            json.put("type", type);
        } catch (JSONException e) {
            // Only thrown for a null key, and both keys are literals.
        }
        return "SkuDetails: " + json;
    }
}
