/*
 * Stand-in for Google Play Billing's AcknowledgePurchaseParams, which is not served here: which
 * purchase BillingClient.acknowledgePurchase acknowledges, and the developer payload that the
 * purchase keeps from then on.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    private final String purchaseToken;

    private final String developerPayload;

    private AcknowledgePurchaseParams(String purchaseToken, String developerPayload) {
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String purchaseToken() {
        return purchaseToken;
    }

    String developerPayload() {
        return developerPayload;
    }

    public static class Builder {

        private String purchaseToken;

        private String developerPayload;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Null or empty leaves the purchase's payload as it is.
         */
        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(purchaseToken, developerPayload);
        }
    }
}
