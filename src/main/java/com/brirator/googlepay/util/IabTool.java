/*
 * Wraps one Google Play BillingClient. It connects the client, loads SKU details for in-app and
 * subscription products, launches purchase flows, and finishes purchases by consuming in-app items
 * or acknowledging subscriptions. Async queries made while disconnected go into pendingTasks and
 * run after a successful setup. A lost connection is retried after 90 seconds, and a failed
 * SKU-details query after 60. Before a purchase is finished it is saved as JSON in preferences
 * under "orderDatas", where getRecord reads it back until removeRecord drops it. Outcomes go to
 * the PurchaseListener and SkuDetailsListener given to startConnection.
 */
package com.brirator.googlepay.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.reflect.TypeToken;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.event.type.PayStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IabTool implements PurchasesUpdatedListener {

    /**
     * Skus confirmed by in-app details responses. handlePurchase consumes only purchases whose sku
     * is listed here, so a purchase handled before these details load is left unfinished. Each
     * successful response appends again, so ids can repeat.
     */
    List<String> inappSkuIds;

    /**
     * Skus confirmed as subscriptions; they decide acknowledge versus consume in handlePurchase
     * and the SUBS answer of getSkuType.
     */
    List<String> subsSkuIds;

    /**
     * SkuDetails by sku id, filled by both details listeners; launchBillingFlow can only start a
     * purchase for ids found here.
     */
    Map<String, SkuDetails> skuDetailsMap;

    public PurchaseListener purchaseListener;

    SkuDetailsListener skuDetailsListener;

    /**
     * Queries issued while disconnected, run in insertion order on a successful setup. The list is
     * not cleared after running, so each later successful setup runs them again.
     */
    List<Runnable> pendingTasks;

    private BillingClient billingClient;

    /**
     * Set true only by a successful setup, and set false on a failed setup or a disconnect; it
     * gates every query and purchase step.
     */
    boolean connected;

    /**
     * Order id last sent for consumption, used to skip the same order when both onPurchasesUpdated
     * and queryInappPurchases deliver it. Consume failure resets it to empty so the order can be
     * handled again.
     */
    private String lastOrderId;

    /**
     * Goods from the latest launchBillingFlow. Their payload is stored with every purchase handled
     * afterwards, including purchases found by queries.
     */
    private PayInfo pendingGoods;

    /**
     * The holder builds the instance on the first call, so AppUtil.getGameActivity() must already
     * return a context by then.
     */
    public static IabTool getInstance() {
        return SingletonHolder.instance;
    }


    static class InappSkuDetailsListener implements SkuDetailsResponseListener {
        final IabTool owner;
        final List skus;

        InappSkuDetailsListener(IabTool owner, List skus) {
            this.owner = owner;
            this.skus = skus;
        }

        public void onSkuDetailsResponse(BillingResult billingResult,
                                         List<SkuDetails> skuDetailsList) {
            // On success, every returned sku is stored, and then the whole accumulated in-app id
            // list is passed on. A null result, a non-OK code or a null list schedules the same
            // query again after 60 seconds, with no limit.
            if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    owner.skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    owner.inappSkuIds.add(skuDetails.getSku());
                }
                if (owner.skuDetailsListener != null) {
                    owner.skuDetailsListener.onSkuDetailsResponse(owner.inappSkuIds, BillingClient.SkuType.INAPP);
                }
                Logger.d("InappSkuDetails" + skuDetailsList.toString());
            } else {
                Logger.d("查询订阅商品失败！");
                ThreadUtil.postDelayed(new InappSkuRetryRunnable(InappSkuDetailsListener.this), 1000 * 60);
            }
        }
    }

    /**
     * Subscription counterpart of InappSkuDetailsListener: it fills subsSkuIds and reports the
     * SUBS type.
     */
    static class SubsSkuDetailsListener implements SkuDetailsResponseListener {
        final IabTool owner;
        final List skus;

        SubsSkuDetailsListener(IabTool owner, List skus) {
            this.owner = owner;
            this.skus = skus;
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult,
                                         List<SkuDetails> skuDetailsList) {
            if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    owner.skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    owner.subsSkuIds.add(skuDetails.getSku());
                }
                if (owner.skuDetailsListener != null) {
                    owner.skuDetailsListener.onSkuDetailsResponse(owner.subsSkuIds, BillingClient.SkuType.SUBS);
                }
                Logger.d("SubsSkuDetails:" + skuDetailsList.toString());
            } else {
                Logger.d("查询订阅商品失败！");
                ThreadUtil.postDelayed(new SubsSkuRetryRunnable(SubsSkuDetailsListener.this), 1000 * 60);
            }
        }

    }

    /**
     * Keeps both listeners so that ReconnectRunnable can hand them to startConnection again.
     */
    static class StartConnectionListener implements BillingClientStateListener {
        final IabTool owner;
        final PurchaseListener purchaseListener;
        final SkuDetailsListener skuDetailsListener;

        StartConnectionListener(IabTool owner, PurchaseListener purchaseListener, SkuDetailsListener skuDetailsListener) {
            this.owner = owner;
            this.purchaseListener = purchaseListener;
            this.skuDetailsListener = skuDetailsListener;
        }

        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                owner.connected = true;
                // connected is already true here, so each pending query calls the billing client
                // directly instead of queueing itself again.
                if (!owner.pendingTasks.isEmpty()) {
                    for (Runnable runnable : owner.pendingTasks) {
                        runnable.run();
                    }
                }

            } else {
                // A failed setup schedules no retry; only onBillingServiceDisconnected does.
                owner.connected = false;
            }

        }

        @Override
        public void onBillingServiceDisconnected() {
            owner.connected = false;
            // If a connection has been set up again before the 90 seconds pass, ReconnectRunnable
            // does nothing.
            ThreadUtil.postDelayed(new ReconnectRunnable(StartConnectionListener.this), 1000 * 90);
        }
    }

    public interface PurchaseHistoryListener {

        void onQuerySuccess(List<PurchaseHistoryRecord> records);

        void onQueryFail(int responseCode, String eMsg);
    }

    static class InappSkuRetryRunnable implements Runnable {

        final InappSkuDetailsListener listener;

        InappSkuRetryRunnable(InappSkuDetailsListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Repeats the original query with its original sku list; if still disconnected at that
            // moment, the query is queued instead.
            listener.owner.queryInappSkuDetailsAsync(listener.skus);
        }
    }

    static class SubsSkuRetryRunnable implements Runnable {

        final SubsSkuDetailsListener listener;

        SubsSkuRetryRunnable(SubsSkuDetailsListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.owner.querySubsSkuDetailsAsync(listener.skus);
        }
    }


    static class ReconnectRunnable implements Runnable {
        final StartConnectionListener listener;

        ReconnectRunnable(StartConnectionListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (!listener.owner.connected) {
                listener.owner.startConnection(listener.purchaseListener, listener.skuDetailsListener);
            }
        }
    }

    /**
     * If building throws, the exception is only printed, and the client and the collections
     * assigned after the failing step stay null.
     */
    private IabTool() {
        try {
            BillingClient.Builder builder = BillingClient.newBuilder(AppUtil.getGameActivity());
            builder.setListener(IabTool.this);
            // The Billing Library requires pending purchases to be enabled before build.
            builder.enablePendingPurchases();
            billingClient = builder.build();
            skuDetailsMap = new ArrayMap<>();
            pendingTasks = new ArrayList<>();
            subsSkuIds = new ArrayList<>();
            inappSkuIds = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored format: a flat string map where "orderIds" holds a JSON array string and each order
     * owns the keys orderId+"_paymentInfo", "_originalJson" and "_signature". This removes one
     * order's keys and its id, and does nothing when nothing is stored.
     */
    public void removeRecord(Purchase purchase) {
        String orderDatas = PreferenceUtil.getString("orderDatas");
        if (TextUtils.isEmpty(orderDatas)) {
            return;
        }
        Map<String, Object> dataMap = GsonUtil.getInstance().fromJson(orderDatas,
                new TypeToken<Map<String, String>>() {
                }.getType());
        if (dataMap.containsKey("orderIds")) {
            String orderIds = (String) dataMap.get("orderIds");
            List<String> ids = GsonUtil.getInstance().fromJson(orderIds,
                    new TypeToken<List<String>>() {
                    }.getType());
            ids.remove(purchase.getOrderId());
            orderIds = GsonUtil.getInstance().toJson(ids);
            dataMap.put("orderIds", orderIds);
        }
        dataMap.remove(purchase.getOrderId() + "_paymentInfo");
        dataMap.remove(purchase.getOrderId() + "_originalJson");
        dataMap.remove(purchase.getOrderId() + "_signature");
        PreferenceUtil.setString("orderDatas", GsonUtil.getInstance().toJson(dataMap));
    }

    /**
     * Returns "orderIds" as a List<String>, plus, per id, a PayInfo under id+"_paymentInfo" and a
     * Purchase under id+"_purchase". For example, stored ids ["A"] give the keys "orderIds",
     * "A_paymentInfo" and "A_purchase". Empty storage yields only an empty id list.
     */
    public Map<String, Object> getRecord() {
        String orderDatas = PreferenceUtil.getString("orderDatas");
        Map<String, String> dataMap;
        if (TextUtils.isEmpty(orderDatas)) {
            dataMap = new ArrayMap<>();
        } else {
            dataMap = GsonUtil.getInstance().fromJson(orderDatas,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
        }
        List<String> ids;
        if (dataMap.containsKey("orderIds")) {
            String orderIds = dataMap.get("orderIds");
            ids = GsonUtil.getInstance().fromJson(orderIds,
                    new TypeToken<List<String>>() {
                    }.getType());
        } else {
            ids = new ArrayList<>();
        }
        Map<String, Object> data = new ArrayMap<>();
        data.put("orderIds", ids);
        for (String orderId : ids) {
            PayInfo info = PayInfo.loadFromDevPayload(dataMap.get(orderId + "_paymentInfo"));
            data.put(orderId + "_paymentInfo", info);
            // When the stored JSON or signature cannot build a Purchase, the "_purchase" key is
            // left out, so callers read null for it.
            try {
                Purchase purchase = new Purchase(dataMap.get(orderId + "_originalJson"), dataMap.get(orderId + "_signature"));
                data.put(orderId + "_purchase", purchase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Adds the order id once, since duplicates are checked, and overwrites the JSON and signature.
     * The payload is written only when non-empty, so an earlier payload for the same order
     * survives a later empty one.
     */
    private void saveRecord(Purchase purchase, String developPayload) {
        Map<String, String> dataMap;
        String orderDatas = PreferenceUtil.getString("orderDatas");
        if (TextUtils.isEmpty(orderDatas)) {
            dataMap = new ArrayMap<>();
        } else {
            dataMap = GsonUtil.getInstance().fromJson(orderDatas,
                    new TypeToken<Map<String, String>>() {
                    }.getType());
        }
        List<String> ids;
        if (dataMap.containsKey("orderIds")) {
            String orderIds = dataMap.get("orderIds");
            ids = GsonUtil.getInstance().fromJson(orderIds,
                    new TypeToken<List<String>>() {
                    }.getType());
        } else {
            ids = new ArrayList<>();
        }


        if (!ids.contains(purchase.getOrderId())) {
            ids.add(purchase.getOrderId());
        }
        String orderIds = GsonUtil.getInstance().toJson(ids);
        dataMap.put("orderIds", orderIds);
        if (!TextUtils.isEmpty(developPayload)) {
            dataMap.put(purchase.getOrderId() + "_paymentInfo", developPayload);
        }
        dataMap.put(purchase.getOrderId() + "_originalJson", purchase.getOriginalJson());
        dataMap.put(purchase.getOrderId() + "_signature", purchase.getSignature());
        PreferenceUtil.setString("orderDatas", GsonUtil.getInstance().toJson(dataMap));

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            // A cancel is reported with PayStatus.CANCEL's code rather than the billing response
            // code.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseFail(PayStatus.CANCEL.getCode(), PayStatus.CANCEL.getDes());
                }
            } else {
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        }
    }

    /**
     * Only PURCHASED purchases are finished; pending ones are ignored until a later query returns
     * them as purchased. When disconnected, the purchase is only reported as NOTCONNECT.
     */
    void handlePurchase(Purchase purchase) {
        if (connected) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String token = purchase.getPurchaseToken();
                // Empty when no launchBillingFlow has happened since start, and then no payload is
                // saved.
                String developPayload = pendingGoods != null ? pendingGoods.toDevPayload() : "";
                if (inappSkuIds.contains(purchase.getSku())) {
                    if (!TextUtils.isEmpty(lastOrderId) && lastOrderId.equals(purchase.getOrderId())) {   //同一订单ID不重复消耗
                        return;
                    } else {
                        lastOrderId = purchase.getOrderId();
                        // Saved before consuming so that the order stays on record if the consume
                        // callback never arrives.
                        saveRecord(purchase, developPayload);
                        ConsumeParams.Builder consumeBuilder = ConsumeParams.newBuilder();
                        consumeBuilder.setPurchaseToken(token);
                        consumeBuilder.setDeveloperPayload(developPayload);
                        ConsumeParams consumeParams = consumeBuilder.build();
                        InAppConsumeListener listener = new InAppConsumeListener(billingClient, purchase);
                        Logger.d("google充值，开始消耗");
                        billingClient.consumeAsync(consumeParams, listener);
                    }

                } else if (subsSkuIds.contains(purchase.getSku())) {
                    // An already acknowledged subscription gets no record and no callback.
                    if (!purchase.isAcknowledged()) {
                        saveRecord(purchase, developPayload);
                        AcknowledgePurchaseParams.Builder acknowledge = AcknowledgePurchaseParams.newBuilder();
                        acknowledge.setPurchaseToken(purchase.getPurchaseToken());
                        acknowledge.setDeveloperPayload(developPayload);
                        AcknowledgePurchaseParams params = acknowledge.build();
                        SubsAcknowledgeListener listener = new SubsAcknowledgeListener(billingClient, purchase);
                        billingClient.acknowledgePurchase(params, listener);
                    }
                }
            }
        } else {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseFail(PayStatus.NOTCONNECT.getCode(), PayStatus.NOTCONNECT.getDes());
            }
        }

    }

    /**
     * Reports to whatever PurchaseListener the singleton holds when the response arrives, not to
     * the listener set when the request was made.
     */
    static class SubsAcknowledgeListener implements AcknowledgePurchaseResponseListener {

        final BillingClient billingClient;
        final Purchase purchase;


        public SubsAcknowledgeListener(BillingClient billingClient,
                                       Purchase purchase) {
            this.billingClient = billingClient;
            this.purchase = purchase;
        }

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Logger.d(billingResult.getResponseCode() + billingResult.getDebugMessage());
                if (IabTool.getInstance().purchaseListener != null) {
                    IabTool.getInstance().purchaseListener.onPurchaseSuccess(purchase, BillingClient.SkuType.SUBS);
                }
            } else {
                if (IabTool.getInstance().purchaseListener != null) {
                    IabTool.getInstance().purchaseListener.onPurchaseFail(PayStatus.NOTIFYSTOREFAIL.getCode(), PayStatus.NOTIFYSTOREFAIL.getDes());
                }
            }
        }
    }

    static class InAppConsumeListener implements ConsumeResponseListener {
        final BillingClient billingClient;
        final Purchase purchase;

        public InAppConsumeListener(BillingClient billingClient,
                                    Purchase purchase) {
            this.billingClient = billingClient;
            this.purchase = purchase;
        }


        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Logger.d("google充值消耗成功:" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                if (IabTool.getInstance().purchaseListener != null) {
                    IabTool.getInstance().purchaseListener.onPurchaseSuccess(purchase, BillingClient.SkuType.INAPP);
                }
            } else {
                // Clearing lastOrderId lets the next query consume this same order again.
                IabTool.getInstance().lastOrderId = "";
                Logger.d("google充值消耗失败:" + billingResult.getResponseCode() + billingResult.getDebugMessage());
                if (IabTool.getInstance().purchaseListener != null) {
                    IabTool.getInstance().purchaseListener.onPurchaseFail(PayStatus.NOTIFYSTOREFAIL.getCode(), PayStatus.NOTIFYSTOREFAIL.getDes());
                }
            }
        }
    }

    /**
     * Queued in pendingTasks when disconnected; the listener gets its result only after a
     * successful setup.
     */
    public void queryInappPurchaseHistoryAsync(PurchaseHistoryListener listener) {
        if (connected) {
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryRecordListener(listener));
        } else {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    queryInappPurchaseHistoryAsync(listener);
                }
            });
        }
    }

    static class PurchaseHistoryRecordListener implements PurchaseHistoryResponseListener {

        PurchaseHistoryListener listener;
        public PurchaseHistoryRecordListener(PurchaseHistoryListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
            // Success needs an OK code and a non-null list; the caller's listener may be null, and
            // then only logging happens.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList != null) {
                if (listener != null) {
                    listener.onQuerySuccess(purchaseHistoryRecordList);
                }
                for (PurchaseHistoryRecord record : purchaseHistoryRecordList) {
                    Logger.d(record.toString());
                }
            } else {
                if (listener != null) {
                    listener.onQueryFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        }
    }

    /**
     * Reads the client's cached purchases synchronously. Unlike the async queries, it does nothing
     * at all while disconnected.
     */
    public void queryInappPurchases() {
        if (connected) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchaseList = result.getPurchasesList();
            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    handlePurchase(purchase);
                    Logger.d(purchase.toString());
                }
            }
        }
    }

    /**
     * A null or empty list is ignored outright, so nothing is queued for it.
     */
    public void queryInappSkuDetailsAsync(List<String> skuIds) {
        if (skuIds == null || skuIds.isEmpty()) {
            return;
        }
        if (connected) {
            SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
            paramsBuilder.setSkusList(skuIds);
            paramsBuilder.setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(paramsBuilder.build(), new InappSkuDetailsListener(IabTool.this, skuIds));
        } else {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    queryInappSkuDetailsAsync(skuIds);
                }
            });
        }
    }

    public void querySubsPurchaseHistoryAsync(PurchaseHistoryListener listener) {
        if (connected) {
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryRecordListener(listener));
        } else {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    querySubsPurchaseHistoryAsync(listener);
                }
            });
        }
    }

    public void querySubsPurchases() {
        if (connected) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            List<Purchase> purchaseList = result.getPurchasesList();
            if (purchaseList != null) {
                for (Purchase purchase : purchaseList) {
                    handlePurchase(purchase);
                    Logger.d(purchase.toString());
                }
            }
        }
    }

    public void querySubsSkuDetailsAsync(List<String> skuIds) {
        if (skuIds == null || skuIds.isEmpty()) {
            return;
        }
        if (connected) {
            SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
            paramsBuilder.setSkusList(skuIds);
            paramsBuilder.setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SubsSkuDetailsListener(IabTool.this, skuIds));
        } else {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    querySubsSkuDetailsAsync(skuIds);
                }
            });
        }
    }


    /**
     * Replaces both listeners each time, including when ReconnectRunnable calls it again with the
     * same ones.
     */
    public void startConnection(PurchaseListener listener, SkuDetailsListener skuDetailsListener) {
        purchaseListener = listener;
        this.skuDetailsListener = skuDetailsListener;
        billingClient.startConnection(new StartConnectionListener(IabTool.this, listener, skuDetailsListener));
    }

    /**
     * For example, with subsSkuIds ["vip"], "vip" gives SUBS while "gem" or null gives INAPP.
     */
    public String getSkuType(String goodsId) {
        String skuType = BillingClient.SkuType.INAPP;
        if (subsSkuIds != null && subsSkuIds.contains(goodsId)) {
            skuType = BillingClient.SkuType.SUBS;
        }
        return skuType;
    }

    public void launchBillingFlow(Activity activity, PayInfo payInfo) {
        // Set before the connection check, so even a launch that fails changes the payload saved
        // with later purchases.
        pendingGoods = payInfo;
        if (connected) {
            // Blocked only when the feature check returns exactly FEATURE_NOT_SUPPORTED; other
            // failure codes still let the flow start.
            if (subsSkuIds.contains(payInfo.getGoodsId()) &&
                    billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseFail(PayStatus.UNSUPPORT.getCode(), PayStatus.UNSUPPORT.getDes());
                }
                return;
            }
            if (skuDetailsMap.containsKey(payInfo.getGoodsId())) {
                SkuDetails skuDetails = skuDetailsMap.get(payInfo.getGoodsId());
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(skuDetails);
                BillingFlowParams params = builder.build();
                BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (purchaseListener != null) {
                        purchaseListener.onPurchaseFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }
            } else {
                // Re-queries the whole list of the matching type only when the id is already
                // listed. In every case the caller gets NOPRODUCT with the goods id formatted into
                // its message.
                if (subsSkuIds.contains(payInfo.getGoodsId())) {
                    querySubsSkuDetailsAsync(subsSkuIds);
                } else if (inappSkuIds.contains(payInfo.getGoodsId())) {
                    queryInappSkuDetailsAsync(inappSkuIds);
                }
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseFail(PayStatus.NOPRODUCT.getCode(), String.format(PayStatus.NOPRODUCT.getDes(), payInfo.getGoodsId()));
                }
            }
        } else {
            if (purchaseListener != null) {
                purchaseListener.onPurchaseFail(PayStatus.NOTCONNECT.getCode(), PayStatus.NOTCONNECT.getDes());
            }
        }

    }



    public interface PurchaseListener {
        void onPurchaseSuccess(Purchase purchase, String skuType);

        void onPurchaseFail(int responseCode, String eMsg);
    }

    public interface SkuDetailsListener {
        void onSkuDetailsResponse(List<String> skuIds, String skuType);
    }

    /**
     * The JVM initialises this holder class once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final IabTool instance = new IabTool();
    }


}
