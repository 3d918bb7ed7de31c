/*
 * Singleton that links game and server events on the event bus with a GooglePayHelper for Google
 * Play billing. Lifecycle events create and drive the helper. A pay event for channel 101 becomes
 * a PaymentParams request, and the order result either starts the purchase or is reported back as
 * a failure. sendNotifyServerEvent posts a purchase for server verification and keeps it in
 * purchaseMap until onNotifyServerResultEvent removes it and, on full success, records a verified
 * order and has the helper remove the record. A successful init triggers the SKU query, and the
 * helper's purchase-history callback triggers the subscription status query; both are retried
 * every 30 seconds until a 200 code arrives.
 */
package com.brirator.googlepay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.entity.PurchaseReceipt;
import com.brirator.core.common.entity.PurchaseRecord;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.CompressUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.event.RoleEvent;
import com.brirator.core.event.TypedData;
import com.brirator.core.a.b.init.InitResponse;
import com.brirator.core.event.payment.DataEvent;
import com.brirator.core.event.payment.OrderInfo;
import com.brirator.core.event.payment.PayEvent;
import com.brirator.core.event.payment.PayResultEvent;
import com.brirator.core.event.payment.PaymentData;
import com.brirator.core.event.payment.PaymentParams;
import com.brirator.core.event.payment.PaymentRequest;
import com.brirator.core.event.payment.ResultEvent;
import com.brirator.core.event.type.AppLifecycleEvent;
import com.brirator.core.event.type.CreateOrderStatus;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.InitStatus;
import com.brirator.core.event.type.NotifyStatus;
import com.brirator.core.event.type.PayStatus;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.googlepay.util.GooglePayHelper;
import com.brirator.task.order.OrderStatusList;
import com.brirator.task.order.ProductSkuList;
import com.brirator.task.request.DefaultRequest;
import com.brirator.task.request.OrderListRequest;
import com.brirator.task.request.PurchaseVerifyRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GooglePayManager {

    /**
     * Latest role from onUpdateRoleInfoEvent; it is the fallback role in sendNotifyServerEvent and
     * supplies every identity field of the subscription status request built in initBilling.
     */
    private RoleInfo roleInfo;

    /**
     * Current game activity, cleared when that same activity is destroyed;
     * onNotifyServerResultEvent records nothing while it is null.
     */
    private Activity gameActivity;

    /**
     * Orders posted through postVerifiedOrders; a successful subscription status reply replaces
     * the whole list, and each fully successful notify appends one entry.
     */
    private List<PurchaseRecord> verifiedOrders;

    /**
     * 保存未响应支付结果的支付交易
     * key 内购交易订单ID
     */
    private ArrayMap<String, Purchase> purchaseMap;

    /**
     * Null until the first create or start event; onActivityResult, onResume, onDestroy, startPay
     * and uploadOrder are called on it without a null check, so those paths rely on one of those
     * events having come first.
     */
    private GooglePayHelper billingHelper;

    /**
     * Subscription status request built from the last purchase history; the 30 second retry
     * re-posts it, and it is set to null once a 200 reply arrives, which turns any timer still
     * pending into a no-op.
     */
    private OrderListRequest pendingSubsQuery;

    private GooglePayManager() {
        // Registration happens once, because the constructor only runs for the single holder
        // instance.
        EventManager.register(this);
        purchaseMap = new ArrayMap<>();
        verifiedOrders = new ArrayList<>();
    }

    /**
     * Class initialization of this holder creates the one instance, the first time getInstance is
     * called.
     */
    private static class InstanceHolder {
        private static final GooglePayManager INSTANCE = new GooglePayManager();
    }

    public static GooglePayManager getInstance() {
        return GooglePayManager.InstanceHolder.INSTANCE;
    }

    /**
     * 应用生命周期
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
        AppLifecycleEvent lifecycleEventType = lifecycleEvent.getLifecycleEventType();
        Activity activity = lifecycleEvent.getActivity();

        // Create always builds a new helper, while Start builds one only if none exists. Destroy
        // clears gameActivity only if it is the activity being destroyed, so an older activity
        // ending after a newer one started keeps the newer reference.
        switch (lifecycleEventType) {
            case onGameActivityCreate:
                gameActivity = activity;
                initBilling(activity);
                break;
            case onGameActivityResult:
                billingHelper.onActivityResult(lifecycleEvent.getRequestCode(),lifecycleEvent.getResultCode(),lifecycleEvent.getData());
                break;
            case onGameActivityStart:
                gameActivity = activity;
                if (null == billingHelper) {
                    initBilling(activity);
                }
                break;
            case onGameActivityResume:
                gameActivity = activity;
                billingHelper.onResume();
                break;
            case onGameActivityDestroy:
                if (gameActivity == activity) {
                    gameActivity = null;
                }
                billingHelper.onDestroy(activity);
                break;
            default:
        }
    }

    /**
     * SDK 相关事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent sdkEvent) {
        EventType eventType = sdkEvent.getEventType();

        // INIT_RES events are cast to InitResponse, and only a success code starts the SKU list
        // query.
        if (EventType.INIT_RES == eventType) {
            InitResponse initResponse = (InitResponse) sdkEvent;
            if (initResponse.getRes().getCode() == InitStatus.SUCCESS.getCode()) {
                querySkuList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkPayEvent(BaseEvent sdkEvent) {
        if (sdkEvent instanceof PayEvent) {
            PayEvent payEvent = (PayEvent) sdkEvent;
            // Only pay channel id 101 is handled here; the same id is written into every request
            // this class builds.
            if (101 != payEvent.getPaymentInfo().getPayChannelId()) {
                return;
            }

            // 支持GooglePlay
            if (AppUtil.isSupportGoogleServices(gameActivity)) {
                LoadingDialog.showDialog(payEvent.getActivity(), ResourceUtil.findStringByName("tips_loading"), null);
                EventManager.postEvent(new PaymentParams.Builder()
                        .activity(payEvent.getActivity())
                        .paymentInfo(payEvent.getPaymentInfo())
                        .roleInfo(payEvent.getRoleInfo())
                        .build());
            } else {
                // 当前设备不支持GooglePlay

                // 模拟创建订单响应
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setPaymentInfo(payEvent.getPaymentInfo());
                        orderInfo.setCreateOrderResult(new PaymentResult(CreateOrderStatus.NULL.getCode(), CreateOrderStatus.NULL.getDes()));
                        orderInfo.setPaymentResult(new PaymentResult(PayStatus.UNSUPPORT.getCode(), PayStatus.UNSUPPORT.getDes()));
                        orderInfo.setNotifyServerResult(new PaymentResult(NotifyStatus.NULL.getCode(), NotifyStatus.NULL.getDes()));
                        orderInfo.setSupplementary(false);

                        postPayResult(orderInfo);
                    }
                }, 1500);
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleEvent roleEvent) {
        RoleInfo oldRoleInfo = roleInfo;
        roleInfo = roleEvent.getRoleInfo();
        // The helper is updated only when there was no previous role or the role id changed. For
        // example, the same role id arriving with a new name updates roleInfo but not the helper,
        // and a null role clears roleInfo without touching the helper.
        if (null != roleInfo) {
            if (null == oldRoleInfo || !oldRoleInfo.getRoleId().equals(roleInfo.getRoleId())) {
                if (null != billingHelper) {
                    billingHelper.setRoleInfo(roleInfo);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderResultEvent(PaymentRequest paymentRequest){

        if(101 != paymentRequest.getPaymentInfo().getPayChannelId()){
            return ;
        }

        PayInfo payInfo = paymentRequest.getPaymentInfo();
        PaymentResult paymentResult = paymentRequest.getRes();

        // On success the helper starts the purchase; on any other code the server's create result
        // is passed on with NULL pay and notify codes, which also hides the loading dialog.
        if(CreateOrderStatus.SUCCESS.getCode() == paymentResult.getCode()){
            // 创建订单成功
            billingHelper.startPay(paymentRequest.getActivity(), payInfo);
        }else{
            // 模拟支付响应
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setPaymentInfo(payInfo);
            orderInfo.setCreateOrderResult(paymentRequest.getRes());
            orderInfo.setPaymentResult(new PaymentResult(PayStatus.NULL.getCode(),PayStatus.NULL.getDes()));
            orderInfo.setNotifyServerResult(new PaymentResult(NotifyStatus.NULL.getCode(),NotifyStatus.NULL.getDes()));
            orderInfo.setSupplementary(false);

            postPayResult(orderInfo);
        }
    }

    /**
     * 游戏服创建订单支付后服务器服务回调
     * 1.关闭按钮弹框
     * 2.返回支付结果给游戏
     * 3.服务发货成功后，消耗本地交易
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyServerResultEvent(OrderInfo orderInfo) {
        if (101 != orderInfo.getPaymentInfo().getPayChannelId()) {
            return;
        }

        // Supplementary resends never produce a PayResultEvent for the game, but they still go
        // through the removal and recording steps below.
        if(!orderInfo.isSupplementary()){
            postPayResult(orderInfo);
        }

        try{
            // Removal comes before the status checks, so any reply, failed or not, frees the order
            // id and a later sendNotifyServerEvent for that purchase is accepted again.
            Purchase purchase = purchaseMap.remove(orderInfo.getPurchaseOrderId());

            // 若游戏服发送成功，消耗本地订单
            if(!(PayStatus.SUCCESS.getCode() == orderInfo.getPaymentResult().getCode() &&
                    NotifyStatus.SUCCESS.getCode() == orderInfo.getNotifyServerResult().getCode() )){
                return ;
            }

            // 游戏Activity已销毁
            if(null == gameActivity){
                return ;
            }

            // 没有本地交易订单
            if(null == billingHelper || null == purchase){
                return ;
            }

            PurchaseRecord order = new PurchaseRecord.PurchaseRecordBuilder()
                    .purchaseOrderId(purchase.getOrderId())
                    .expiryTime(purchase.getPurchaseTime()+3*24*3600*1000)
                    .isEffect(true)
                    .productCode(orderInfo.getPaymentInfo().getProductCode())
                    .goodsId(purchase.getSku())
                    .build();

            verifiedOrders.add(order);
            postVerifiedOrders();

            // The helper record is removed only after the verified order list has been posted.
            billingHelper.removeRecord(purchase);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 上报订阅订单状态响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSubsStatusDataResultEvent(ResultEvent<OrderStatusList> resultEvent){
        if(EventType.QUERY_SUBSSTATUS_RES == resultEvent.getEventType()){
            PaymentResult res = resultEvent.getRes();
            // Each failing reply schedules one more attempt after 30000 ms, so retries continue
            // for as long as replies keep failing and pendingSubsQuery is set.
            if(200 != res.getCode()){
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(null != pendingSubsQuery){
                            DataEvent<OrderListRequest> orderListRequestDataEvent = new DataEvent<>(EventType.QUERY_SUBSSTATUS_REQ);
                            orderListRequestDataEvent.setData(pendingSubsQuery);
                            EventManager.postEvent(orderListRequestDataEvent);
                        }
                    }
                },30000);
            }else{
                pendingSubsQuery = null;

                // The answer covers the whole purchase history, so it replaces the earlier records.
                verifiedOrders.clear();
                verifiedOrders.addAll(resultEvent.getData().getOrderListStatus());
                postVerifiedOrders();

                // The helper upload runs only after the new verified list has been posted.
                billingHelper.uploadOrder();

                Logger.d(res.getMsg());
            }
        }
    }

    /**
     * 收到商品Sku查询结果数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSkuDataResultEvent(ResultEvent<ProductSkuList> resultEvent){
        if(EventType.QUERY_SKULIST_RES == resultEvent.getEventType()){
            PaymentResult res = resultEvent.getRes();
            Logger.d(res.getMsg());
            // A non-200 reply re-runs querySkuList after 30000 ms, repeating until a 200 reply
            // arrives.
            if(200 != res.getCode()){
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        querySkuList();
                    }
                },30000);
            }else{
                // With no helper yet, the SKU lists in this reply are dropped and no details query
                // is made.
                if(null != billingHelper){
                    ProductSkuList data = resultEvent.getData();
                    billingHelper.querySkuDetailsAsync(data.getInappSkuList(),data.getSubsSkuList());
                }
            }
        }
    }

    /**
     * 发送交易结果至服务器校验
     *
     * @param payStatus 支付状态
     * @param role 角色信息，为空时使用当前角色
     * @param payInfo 支付信息，为空时从交易的开发者负载中解析
     * @param purchase 交易订单
     * @param isSupplementary true 补发， false 正常支付
     */
    public void sendNotifyServerEvent(PayStatus payStatus, RoleInfo role, PayInfo payInfo, Purchase purchase, boolean isSupplementary) {
        // Without a purchase, both payInfo and role are required; the request then carries empty
        // purchase fields, and purchaseMap is left unchanged.
        if (purchase == null) {
            if (payInfo == null || role == null) {
                return;
            } else {
                // The SKU type is looked up by the goods id of payInfo.
                postPurchaseEvent(payStatus, role, payInfo, null, billingHelper.getSkuType(payInfo.getGoodsId()), isSupplementary);
            }
        } else {
            // A null role falls back to the current roleInfo, which may itself be null when
            // postPurchaseEvent needs it.
            role = role == null ? roleInfo : role;

            if (null != payInfo) {
                // A purchase whose order id is already in the map is still awaiting a server
                // response, so repeat sends are ignored until onNotifyServerResultEvent removes
                // it.
                if (null != purchaseMap.get(purchase.getOrderId())) {
                    return;
                }
                purchaseMap.put(purchase.getOrderId(), purchase);

                postPurchaseEvent(payStatus, role, payInfo, purchase, billingHelper.getSkuType(payInfo.getGoodsId()), isSupplementary);
            } else {
                // payInfo is rebuilt from the developer payload when it is non-empty, otherwise an
                // empty PayInfo is used. The empty case requires a current role, because every
                // field then falls back to the role.
                if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                    payInfo = PayInfo.loadFromDevPayload(purchase.getDeveloperPayload());
                } else if (roleInfo != null) {
                    payInfo = new PayInfo.Builder().build();
                } else {
                    return;
                }

                if (null != purchaseMap.get(purchase.getOrderId())) {
                    return;
                }
                purchaseMap.put(purchase.getOrderId(), purchase);

                postPurchaseEvent(payStatus, role, payInfo, purchase, billingHelper.getSkuType(payInfo.getGoodsId()), isSupplementary);
            }
        }
    }

    /**
     * 更新Google订阅商品有效订单
     */
    private void postVerifiedOrders() {
        // The list is sent under a type-name string, and any change to that string has to match
        // what receivers of this TypedData check for.
        TypedData<List<PurchaseRecord>> typedData = new TypedData<>();
        typedData.setData(verifiedOrders);
        typedData.setTypeName("List<VerifiedSubsOrder>");
        EventManager.postEvent(typedData);
    }

    private void initBilling(Activity activity) {
        // Every call replaces the helper, so each activity create builds a fresh one, which gets the
        // current role.
        billingHelper = new GooglePayHelper();
        if (null != roleInfo) {
            billingHelper.setRoleInfo(roleInfo);
        }
        billingHelper.onCreate(activity, new GooglePayHelper.QuerySuccessCallback() {
            @Override
            public void onQuerySuccess(List<PurchaseHistoryRecord> purchases) {
                // An empty or null purchase history sends no status request and leaves
                // pendingSubsQuery as it was.
                if (null == purchases || purchases.isEmpty()) {
                    return;
                }

                List<PurchaseReceipt> receipts = new ArrayList<>();
                for (PurchaseHistoryRecord purchase : purchases) {
                    // Each receipt carries the compressed, encoded original JSON and the signature
                    // of one history record.
                    PurchaseReceipt receipt = new PurchaseReceipt.PurchaseReceiptBuilder()
                            .purchaseData(CompressUtil.encodeString(purchase.getOriginalJson()))
                            .purchaseSign(purchase.getSignature())
                            .build();
                    receipts.add(receipt);
                }

                // Every identity field is read from roleInfo, so this callback requires a role to
                // have arrived before the history query finishes; the request is kept for the
                // retry in onPostSubsStatusDataResultEvent.
                pendingSubsQuery = new OrderListRequest
                        .OrderListRequestBuilder()
                        .platformUId(roleInfo.getPlatformUId())
                        .serverId(roleInfo.getServerId())
                        .serverName(roleInfo.getServerName())
                        .roleId(roleInfo.getRoleId())
                        .roleName(roleInfo.getRoleName())
                        .payChannelId(101)
                        .orderData(receipts)
                        .build();

                DataEvent<OrderListRequest> orderListRequestDataEvent = new DataEvent<>(EventType.QUERY_SUBSSTATUS_REQ);
                orderListRequestDataEvent.setData(pendingSubsQuery);
                EventManager.postEvent(orderListRequestDataEvent);
            }
        });

    }

    /**
     * 发送订单支付信息（含失败及成功）至游戏服务
     */
    private void postPurchaseEvent(PayStatus payStatus, RoleInfo role, PayInfo payInfo, Purchase purchase, String skuType, boolean isSupplementary) {

        // Each identity field prefers the payInfo value and falls back to role only when it is
        // null. For example, a payload with a roleId but no serverName takes serverName from role,
        // and role must then be non-null.
        PurchaseVerifyRequest purchaseVerifyRequest = new PurchaseVerifyRequest.PurchaseVerifyRequestBuilder()
                .serverId(payInfo.getServerId() != null ? payInfo.getServerId() : role.getServerId())
                .serverName( payInfo.getServerName() != null ? payInfo.getServerName() :role.getServerName())
                .roleId(payInfo.getRoleId() != null ? payInfo.getRoleId() :role.getRoleId())
                .roleName(payInfo.getRoleName() != null ? payInfo.getRoleName() : role.getRoleName())
                .platformUId(payInfo.getPlatformUId() != null ? payInfo.getPlatformUId() :role.getPlatformUId())
                .payChannelId(101)
                .productCode(payInfo.getProductCode())
                .platformOrderId(payInfo.getPlatformOrderId())
                .amount(payInfo.getAmount())
                .currency(payInfo.getCurrency())
                .purchaseId("")
                .purchaseOrderId(purchase == null ? "" : purchase.getOrderId())
                .purchaseData(purchase == null ? "" : CompressUtil.encodeString(purchase.getOriginalJson()))
                .purchaseSign(purchase == null ? "" : purchase.getSignature())
                .purchaseStatus(payStatus.getCode())
                .extArgs("")
                .skuType(skuType)
                .build();


        // The request is posted along with the pay status, payInfo and supplementary flag;
        // onNotifyServerResultEvent later finds the stored purchase by the purchase order id in
        // the OrderInfo it receives.
        PaymentData<PurchaseVerifyRequest> managedCallback = new PaymentData<>();
        managedCallback.setPaymentInfo(payInfo);
        managedCallback.setData(purchaseVerifyRequest);
        PaymentResult paymentResult = new PaymentResult(payStatus.getCode(), payStatus.getDes());
        managedCallback.setPaymentResult(paymentResult);
        managedCallback.setSupplementary(isSupplementary);

        EventManager.postEvent(managedCallback);
    }

    /**
     * 向API服务响应支付结果
     */
    private void postPayResult(OrderInfo orderInfo){

        // Every reported result hides the loading dialog, including results from paths where none
        // was shown.
        LoadingDialog.hiddenDialog();

        PayResultEvent payResultEvent = new PayResultEvent.Builder()
                .createOrderResult(orderInfo.getCreateOrderResult())
                .paymentResult(orderInfo.getPaymentResult())
                .notifyServerResult(orderInfo.getNotifyServerResult())
                .paymentInfo(orderInfo.getPaymentInfo())
                .isTestOrder(orderInfo.isTestOrder())
                .build();

        // 响应交易结果
        EventManager.postEvent(payResultEvent);
    }

    /**
     * 查询商品SKU列表
     */
    private void querySkuList() {
        // The QUERY_SKULIST_RES reply is handled by onPostSkuDataResultEvent, which calls this
        // method again after a failure.
        DataEvent<DefaultRequest> skuRequest = new DataEvent<>(EventType.QUERY_SKULIST_REQ);
        skuRequest.setData(new DefaultRequest());
        EventManager.postEvent(skuRequest);
    }
}
