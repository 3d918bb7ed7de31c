/*
 * Stand-in for Google Play Billing's BillingClient, which is not served here: a store that answers
 * UNPAID. Setup succeeds, every feature is supported and every product id asked about is listed,
 * but a purchase flow ends in USER_CANCELED, and the owned list and the purchase history are empty,
 * unless a test has called approveNextPurchase().
 *
 * For tests only: approveNextPurchase() makes the next launchBillingFlow, and that one alone, end
 * in a purchase. Nothing else makes anything paid.
 *
 * What has been bought is kept in this process's memory, shared by all clients, and is lost when
 * the process ends. Each call takes effect when it is made; its answer to a listener arrives later
 * on the main looper, in the order of the calls.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    private static final int DEVELOPER_ERROR = 5;

    private static final int ITEM_NOT_OWNED = 8;

    private static final Object LOCK = new Object();

    /**
     * Every purchase made in this process, oldest first, consumed ones included.
     */
    private static final List<Record> RECORDS = new ArrayList<>();

    private static boolean nextPurchaseApproved;

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is not used: nothing here talks to a store app.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only. Makes the next launchBillingFlow of any client end in
     * onPurchasesUpdated(OK, [purchase]) for the product it was given, instead of USER_CANCELED.
     * One call approves one purchase: calling it again before that purchase changes nothing.
     */
    public static void approveNextPurchase() {
        synchronized (LOCK) {
            nextPurchaseApproved = true;
        }
    }

    /**
     * Always succeeds; the connection never drops.
     */
    public void startConnection(final BillingClientStateListener listener) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(ok());
            }
        });
    }

    /**
     * Every feature, subscriptions included, is supported.
     */
    public BillingResult isFeatureSupported(String feature) {
        return ok();
    }

    /**
     * Answers OK with one SkuDetails per id asked for, of the type asked for.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.skus()) {
            skuDetailsList.add(new SkuDetails(sku, params.skuType()));
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(ok(), skuDetailsList);
            }
        });
    }

    /**
     * Returns OK, then ends the flow through the PurchasesUpdatedListener: with the new purchase
     * if approveNextPurchase() was called since the last purchase, else with USER_CANCELED and no
     * list. Without SkuDetails nothing is bought and DEVELOPER_ERROR is returned.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.skuDetails();
        if (skuDetails == null) {
            return new BillingResult(DEVELOPER_ERROR, "No SkuDetails to buy");
        }
        Purchase bought = null;
        synchronized (LOCK) {
            if (nextPurchaseApproved) {
                nextPurchaseApproved = false;
                Record record = new Record(skuDetails.type(), newPurchaseJson(skuDetails.getSku()));
                RECORDS.add(record);
                bought = record.purchase();
            }
        }
        final BillingResult result;
        final List<Purchase> purchases;
        if (bought != null) {
            result = ok();
            purchases = Collections.singletonList(bought);
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled");
            purchases = null;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
                }
            }
        });
        return ok();
    }

    /**
     * The purchases of this type bought and not consumed, in the order they were bought.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (LOCK) {
            for (Record record : RECORDS) {
                if (!record.consumed && record.skuType.equals(skuType)) {
                    purchases.add(record.purchase());
                }
            }
        }
        return new Purchase.PurchasesResult(purchases);
    }

    /**
     * Answers OK with every purchase of this type, owned or consumed, as it stands now.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        final List<PurchaseHistoryRecord> history = new ArrayList<>();
        synchronized (LOCK) {
            for (Record record : RECORDS) {
                if (record.skuType.equals(skuType)) {
                    history.add(record.historyRecord());
                }
            }
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseHistoryResponse(ok(), history);
            }
        });
    }

    /**
     * Takes the owned purchase with this token off the owned list, marks it acknowledged and
     * gives it the payload, if one is set. A token that is not owned gets ITEM_NOT_OWNED.
     */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String purchaseToken = params.purchaseToken();
        final BillingResult result;
        synchronized (LOCK) {
            Record record = findOwned(purchaseToken);
            if (record == null) {
                result = new BillingResult(ITEM_NOT_OWNED, "Item not owned");
            } else {
                record.consumed = true;
                record.put("acknowledged", true);
                record.setDeveloperPayload(params.developerPayload());
                result = ok();
            }
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, purchaseToken);
            }
        });
    }

    /**
     * Marks the owned purchase with this token acknowledged and gives it the payload, if one is
     * set. A token that is not owned gets ITEM_NOT_OWNED.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result;
        synchronized (LOCK) {
            Record record = findOwned(params.purchaseToken());
            if (record == null) {
                result = new BillingResult(ITEM_NOT_OWNED, "Item not owned");
            } else {
                record.put("acknowledged", true);
                record.setDeveloperPayload(params.developerPayload());
                result = ok();
            }
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /**
     * A new Handler each time, so a client kept across tests still posts to the main looper of
     * the moment.
     */
    private static void postToMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static Record findOwned(String purchaseToken) {
        for (Record record : RECORDS) {
            if (!record.consumed && record.json.optString("purchaseToken").equals(purchaseToken)) {
                return record;
            }
        }
        return null;
    }

    private static JSONObject newPurchaseJson(String sku) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", "token." + UUID.randomUUID());
            json.put("developerPayload", "");
            json.put("acknowledged", false);
        } catch (JSONException e) {
            // Only thrown for a null key, and all keys are literals.
        }
        return json;
    }

    /**
     * No store key exists here, so the signature is a plain digest of the JSON: Base64 of its
     * SHA-256. The same JSON always gets the same signature.
     */
    private static String signatureOf(String originalJson) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Base64.getEncoder().encodeToString(digest.digest(originalJson.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One purchase as the store keeps it. Its JSON changes when it is acknowledged or consumed.
     */
    private static final class Record {
        final String skuType;
        final JSONObject json;
        boolean consumed;

        Record(String skuType, JSONObject json) {
            this.skuType = skuType == null ? SkuType.INAPP : skuType;
            this.json = json;
        }

        void put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                // Only thrown for a null key, and all keys are literals.
            }
        }

        void setDeveloperPayload(String developerPayload) {
            if (!TextUtils.isEmpty(developerPayload)) {
                put("developerPayload", developerPayload);
            }
        }

        Purchase purchase() {
            String originalJson = json.toString();
            try {
                return new Purchase(originalJson, signatureOf(originalJson));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        PurchaseHistoryRecord historyRecord() {
            String originalJson = json.toString();
            return new PurchaseHistoryRecord(originalJson, signatureOf(originalJson));
        }
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Gets the end of every purchase flow this client starts.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Accepted and ignored: the stand-in never makes a pending purchase.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }
}
