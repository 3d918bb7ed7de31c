/*
 * Stand-in for Google Play Billing's SkuDetailsParams, which is not served here: the product ids
 * and the type that BillingClient.querySkuDetailsAsync is asked about.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {

    private final List<String> skusList;

    private final String skuType;

    private SkuDetailsParams(List<String> skusList, String skuType) {
        this.skusList = skusList;
        this.skuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> skus() {
        return skusList;
    }

    String skuType() {
        return skuType;
    }

    public static class Builder {

        private List<String> skusList = new ArrayList<>();

        private String skuType;

        private Builder() {
        }

        /**
         * The list is copied, so later changes to it by the caller do not change the query.
         */
        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList == null ? new ArrayList<String>() : new ArrayList<>(skusList);
            return this;
        }

        /**
         * BillingClient.SkuType.INAPP or SUBS.
         */
        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList, skuType);
        }
    }
}
