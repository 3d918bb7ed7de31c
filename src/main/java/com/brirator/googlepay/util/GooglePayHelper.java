/*
 * Connects the game's payment layer to the shared IabTool billing wrapper and reports each
 * purchase outcome to GooglePayManager as a server-notify event. onCreate starts the billing
 * connection with this helper as the purchase listener. Once in-app SKU details arrive and
 * setRoleInfo has supplied a role, it replays orders saved on the device and re-queries purchases.
 * startPay stores the goods being bought in currentGoods, so the later onPurchaseSuccess or
 * onPurchaseFail callback can attach them to the event and then clear them.
 */
package com.brirator.googlepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.event.type.PayStatus;
import com.brirator.googlepay.GooglePayManager;

import java.util.List;
import java.util.Map;

public class GooglePayHelper implements IabTool.PurchaseListener {


    /**
     * Role set by setRoleInfo. While it is null, the SKU-details callback keeps deferring the
     * order upload and onPurchaseFail sends nothing.
     */
    private RoleInfo roleInfo;

    /**
     * Goods of the pay in progress. startPay sets it, and a success or a reported failure clears
     * it, so a failure that arrives with no pay in progress is dropped.
     */
    private PayInfo currentGoods;

    /**
     * Receives the subscription purchase history from queryInventory; may be null, in which case
     * the history is only logged.
     */
    private QuerySuccessCallback queryListener;

    private IabTool iabTool;

    public interface QuerySuccessCallback {
        void onQuerySuccess(List<PurchaseHistoryRecord> purchaseHistoryList);
    }

    /**
     * Returns SUBS only for ids that IabTool has loaded as subscription SKU details; any other id,
     * including an unknown one, gets INAPP.
     */
    public String getSkuType(String goodsId) {
        return IabTool.getInstance().getSkuType(goodsId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult" + "(" + requestCode + "," + resultCode + "," + data);
    }


    /**
     * Must run before any pay, because IabTool.startConnection installs this helper as the
     * PurchaseListener and replaces any listener set earlier.
     */
    public void onCreate(Context context, QuerySuccessCallback callback) {
        iabTool = IabTool.getInstance();
        queryListener = callback;
        iabTool.startConnection(GooglePayHelper.this, new IabTool.SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(List<String> skuIds, final String skuType) {
                // Only the in-app details response triggers the replay; subscription responses are
                // ignored here.
                if (BillingClient.SkuType.INAPP.equals(skuType)) {
                    if (roleInfo != null) {
                        uploadOrder();
                        queryInventory();
                    } else {
                        // Without a role the saved orders cannot be reported, so the same response
                        // is handled again every 1000 ms until setRoleInfo has run, with no limit.
                        ThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onSkuDetailsResponse(skuIds, skuType);
                            }
                        }, 1000L);
                    }
                }
            }

        });
    }

    @Override
    public void onPurchaseFail(int responseCode, String eMsg) {
        if (roleInfo != null && currentGoods != null) {
            PayStatus payStatus = PayStatus.getPayStatus(responseCode);
            payStatus.setDes(eMsg);
            GooglePayManager.getInstance().sendNotifyServerEvent(payStatus, roleInfo, currentGoods, null, false);
            currentGoods = null;
        }

    }

    @Override
    public void onPurchaseSuccess(Purchase purchase, String skuType) {
        // Sent even when currentGoods is null, as happens for purchases found by
        // queryInappPurchases rather than started by startPay; the purchase itself still travels
        // with the event.
        GooglePayManager.getInstance().sendNotifyServerEvent(PayStatus.SUCCESS, roleInfo, currentGoods, purchase, false);
        currentGoods = null;
    }

    public void onDestroy(Context context) {

    }

    /**
     * Re-handles owned in-app purchases so that unconsumed ones get consumed and reported; the
     * history result is only logged.
     */
    public void onResume() {
        IabTool.getInstance().queryInappPurchases();
        IabTool.getInstance().queryInappPurchaseHistoryAsync(new IabTool.PurchaseHistoryListener() {
            @Override
            public void onQuerySuccess(List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                Logger.d("purchaseHistoryRecordList:" + purchaseHistoryRecordList.size());
            }

            @Override
            public void onQueryFail(int responseCode, String eMsg) {
                Logger.d("purchaseHistoryRecordList->" + "Code:" + responseCode + " eMsg:" + eMsg);
            }
        });
    }

    public void queryInventory() {
        IabTool.getInstance().queryInappPurchases();
        IabTool.getInstance().querySubsPurchases();
        IabTool.getInstance().querySubsPurchaseHistoryAsync(new IabTool.PurchaseHistoryListener() {
            @Override
            public void onQuerySuccess(List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                Logger.d("purchaseHistoryRecordList:" + purchaseHistoryRecordList.size());
                if (queryListener != null) {
                    queryListener.onQuerySuccess(purchaseHistoryRecordList);
                }
            }

            @Override
            public void onQueryFail(int responseCode, String eMsg) {
                // Retries the subscription history query after 1000 * 60 with the same listener,
                // with no limit.
                final IabTool.PurchaseHistoryListener listener = this;
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IabTool.getInstance().querySubsPurchaseHistoryAsync(listener);
                    }
                }, 1000 * 60);
            }
        });
    }

    /**
     * IabTool ignores a null or empty list and queues the query while disconnected.
     */
    public void querySkuDetailsAsync(List<String> inAppSkuIds, List<String> subSkuIds) {
        IabTool.getInstance().queryInappSkuDetailsAsync(inAppSkuIds);
        IabTool.getInstance().querySubsSkuDetailsAsync(subSkuIds);
    }

    public void removeRecord(Purchase purchase) {
        IabTool.getInstance().removeRecord(purchase);
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * currentGoods must be set before the flow starts, because the result returns through this
     * helper's listener methods.
     */
    public void startPay(Activity activity, PayInfo goodsInfo) {
        currentGoods = goodsInfo;
        IabTool.getInstance().launchBillingFlow(activity, goodsInfo);
    }

    /**
     * Reports every order saved by IabTool.saveRecord as a SUCCESS event with the last flag true.
     * Entries leave storage only through removeRecord, so an order is sent again on each call
     * until then. An order whose purchase JSON failed to parse is sent with a null purchase.
     */
    public void uploadOrder() {
        Map<String, Object> orderDatas = IabTool.getInstance().getRecord();
        List<String> orderIds = (List<String>) orderDatas.get("orderIds");
        if (orderIds == null) {
            return;
        }
        for (String orderId : orderIds) {
            PayInfo payInfo = (PayInfo) orderDatas.get(orderId + "_paymentInfo");
            Purchase purchase = (Purchase) orderDatas.get(orderId + "_purchase");
            GooglePayManager.getInstance().sendNotifyServerEvent(PayStatus.SUCCESS, roleInfo, payInfo, purchase, true);
        }
    }


}
