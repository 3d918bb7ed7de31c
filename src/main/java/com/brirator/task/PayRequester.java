/*
 * Sends the game's payment calls to the pay server: subscription status, SKU list, order creation,
 * order history and purchase verification. Each call posts its request as JSON through OkHttpUtil.
 * A null body is handled the same way as a network failure, with a locally built failure result. A
 * server SUCCESS that fails isVerified becomes the matching status enum's FAIL_SIGNATURE_ERROR.
 * Each outcome, success or failure, is then posted as an event through EventManager.
 */
package com.brirator.task;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.ResponseCallback;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.payment.PaymentData;
import com.brirator.core.event.payment.PaymentParams;
import com.brirator.core.event.payment.PaymentRequest;
import com.brirator.core.event.payment.ResultEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.NotifyStatus;
import com.brirator.core.event.type.QueryOrderStatus;
import com.brirator.core.event.type.CreateOrderStatus;
import com.brirator.core.event.type.RequestStatus;
import com.brirator.task.config.UrlConfig;
import com.brirator.task.order.OrderHistoryList;
import com.brirator.task.order.OrderNotifyResult;
import com.brirator.task.order.OrderStatusList;
import com.brirator.task.order.ProductSkuList;
import com.brirator.task.order.PurchaseOrder;
import com.brirator.task.request.DefaultRequest;
import com.brirator.task.request.OrderListRequest;
import com.brirator.task.request.PayRequest;
import com.brirator.task.request.PurchaseVerifyRequest;
import com.brirator.task.request.RoleInfoRequest;

class PayRequester {

  private static class PayHolder {
    private static PayRequester instance = new PayRequester();
  }

  static PayRequester getInstance() {
    return PayRequester.PayHolder.instance;
  }

  /**
   * The URL is signed with the shared BasicInfo singleton, not with the request's own info.
   */
  void checkSubscription(OrderListRequest queryOrderStatusRequest) {
    String json = GsonUtil.getInstance().toJson(queryOrderStatusRequest);
    final String url = UrlConfig.buildPayUrl(UrlConfig.URL_GOOGLE_SUBSSTATUS, BasicInfo.getInstance());

    OkHttpUtil.getInstance().postJsonData(url, json, new ResponseCallback<OrderStatusList>() {
      @Override
      public void onResponse(OrderStatusList result) {

        if (result == null){
          onFailure();
          return;
        }

        dispatchSubscription(result);
      }

      @Override
      public void onFailure() {

        // The local failure uses code -1 with an empty message and still passes through
        // dispatchSubscription's signature check.
        OrderStatusList result = new OrderStatusList();
        result.setRes(new PaymentResult(-1, ""));
        dispatchSubscription(result);
      }
    }, OrderStatusList.class);
  }

  private void dispatchSubscription(OrderStatusList result) {
    // The check sits in the dispatch method, so it covers server and local results alike. It
    // rewrites the PaymentResult in place, so the event's res and its data's res are the same
    // object with the new code.
    if (RequestStatus.SUCCESS.getCode() == result.getRes().getCode() && !result.isVerified()) {
      result.getRes().setCode(RequestStatus.FAIL_SIGNATURE_ERROR.getCode());
      result.getRes().setMsg(RequestStatus.FAIL_SIGNATURE_ERROR.getDes());
    }
    ResultEvent<OrderStatusList> resultEvent = new ResultEvent<>(EventType.QUERY_SUBSSTATUS_RES);
    resultEvent.setRes(result.getRes());
    resultEvent.setData(result);
    EventManager.postEvent(resultEvent);
  }

  void queryGoodsList(DefaultRequest request) {
    String json = GsonUtil.getInstance().toJson(request);
    final String url = UrlConfig.buildPayUrl(UrlConfig.URL_GOOGLE_SKULIST, BasicInfo.getInstance());

    OkHttpUtil.getInstance().postJsonData(url, json, new ResponseCallback<ProductSkuList>() {
      @Override
      public void onResponse(ProductSkuList result) {

        if (result == null){
          onFailure();
          return;
        }

        dispatchGoodsList(result);
      }

      @Override
      public void onFailure() {

        // Same local failure as checkSubscription: code -1 and an empty message.
        ProductSkuList result = new ProductSkuList();
        result.setRes(new PaymentResult(-1, ""));
        dispatchGoodsList(result);
      }
    }, ProductSkuList.class);
  }

  private void dispatchGoodsList(ProductSkuList result) {
    // Applies the same in-place signature downgrade as dispatchSubscription, before the
    // QUERY_SKULIST_RES event is built.
    if (RequestStatus.SUCCESS.getCode() == result.getRes().getCode() && !result.isVerified()) {
      result.getRes().setCode(RequestStatus.FAIL_SIGNATURE_ERROR.getCode());
      result.getRes().setMsg(RequestStatus.FAIL_SIGNATURE_ERROR.getDes());
    }
    ResultEvent<ProductSkuList> resultEvent = new ResultEvent<>(EventType.QUERY_SKULIST_RES);
    resultEvent.setRes(result.getRes());
    resultEvent.setData(result);
    EventManager.postEvent(resultEvent);
  }

  /**
   * params is final because both callbacks pass it to dispatchOrderResult, which writes into its
   * PayInfo.
   */
  void createOrder(final PaymentParams params) {
    final int payChannelId = params.getPaymentInfo().getPayChannelId();
    RoleInfo roleInfo = params.getRoleInfo();
    final PayInfo payInfo = params.getPaymentInfo();

    PayRequest payRequest = new PayRequest.PayRequestBuilder()
        .platformUId(roleInfo.getPlatformUId())
        .payChannelId(payChannelId)
        .productCode(payInfo.getProductCode())
        .serverId(roleInfo.getServerId())
        .serverName(roleInfo.getServerName())
        .roleId(roleInfo.getRoleId())
        .roleName(roleInfo.getRoleName())
        .gameOrderId(payInfo.getGameOrderId())
        .gameExt(payInfo.getGameExt())
        .amount(payInfo.getAmount())
        .currency(payInfo.getCurrency())
        .build();
    String json = GsonUtil.getInstance().toJson(payRequest);
    final String url = UrlConfig.buildPayUrl(UrlConfig.URL_GOOGLE_CREATEORDER, BasicInfo.getInstance());

    OkHttpUtil.getInstance().postJsonData(url, json, new ResponseCallback<PurchaseOrder>() {
      @Override
      public void onResponse(PurchaseOrder result) {

        if (result == null){
          onFailure();
          return;
        }

        // On success and failure alike, the product code is taken from the caller's PayInfo, so
        // the order result always names the product that was asked for.
        result.setProductCode(params.getPaymentInfo().getProductCode());

        // dispatchOrderResult copies the server's order id, goods, amount and currency into the
        // caller's PayInfo, and only from a verified success.
        dispatchOrderResult(result,params);

      }

      @Override
      public void onFailure() {

        PurchaseOrder result = new PurchaseOrder();
        result.setRes(new PaymentResult(-1, ""));
        // On failure, the product code is copied from the caller's PayInfo, just as on success.
        result.setProductCode(params.getPaymentInfo().getProductCode());
        dispatchOrderResult(result,params);
      }
    }, PurchaseOrder.class);
  }

  private void dispatchOrderResult(PurchaseOrder result, PaymentParams params) {
    // Runs before the branch below, so an unverified success has a non-success code by then and
    // takes the else path.
    if (CreateOrderStatus.SUCCESS.getCode() == result.getRes().getCode() && !result.isVerified()){
      result.getRes().setCode(CreateOrderStatus.FAIL_SIGNATURE_ERROR.getCode());
      result.getRes().setMsg(CreateOrderStatus.FAIL_SIGNATURE_ERROR.getDes());
    }

    if (result.getRes().getCode() == CreateOrderStatus.SUCCESS.getCode()) {
      PayInfo payInfo = params.getPaymentInfo();
      payInfo.setPlatformOrderId(result.getPlatformOrderId());
      payInfo.setGoodsId(result.getGoodsId());
      // The amount and currency the caller supplied are replaced by the server's values on the
      // same PayInfo object.
      payInfo.setAmount(result.getAmount());
      payInfo.setCurrency(result.getCurrency());
      PaymentRequest paymentRequest = new PaymentRequest.Builder()
          .res(result.getRes())
          .activity(params.getActivity())
          .roleInfo(params.getRoleInfo())
          .paymentInfo(params.getPaymentInfo())
          .build();
      EventManager.postEvent(paymentRequest);
    } else {
      // The same PaymentRequest shape is posted with the PayInfo untouched, so receivers must read
      // the result code to tell success from failure.
      PaymentRequest paymentRequest = new PaymentRequest.Builder()
          .res(result.getRes())
          .activity(params.getActivity())
          .roleInfo(params.getRoleInfo())
          .paymentInfo(params.getPaymentInfo())
          .build();
      EventManager.postEvent(paymentRequest);
    }
  }

  void queryHistoryOrders(RoleInfoRequest request) {
    String json = GsonUtil.getInstance().toJson(request);
    // Unlike the other pay calls, this URL is built from the request's own BasicInfo.
    final String url = UrlConfig.buildPayUrl(UrlConfig.URL_QUERY_ORDER, request.getBasicInfo());

    OkHttpUtil.getInstance().postJsonData(url, json, new ResponseCallback<OrderHistoryList>() {
      @Override
      public void onResponse(OrderHistoryList result) {

        if (result == null){
          onFailure();
          return;
        }

        // Here the signature check runs in onResponse, not in the dispatch method, so the local
        // failure result skips it.
        if (QueryOrderStatus.SUCCESS.getCode() == result.getRes().getCode() && !result.isVerified()) {
          PaymentResult res = result.getRes();
          res.setCode(QueryOrderStatus.FAIL_SIGNATURE_ERROR.getCode());
          res.setMsg(QueryOrderStatus.FAIL_SIGNATURE_ERROR.getDes());
        }
        dispatchOrderHistory(result);
      }

      @Override
      public void onFailure() {

        // Failure here uses QueryOrderStatus.FAIL rather than the -1 used by the other
        // queries.
        PaymentResult res = new PaymentResult(
                QueryOrderStatus.FAIL.getCode(),
                QueryOrderStatus.FAIL.getDes());
        OrderHistoryList result = new OrderHistoryList();
        result.setRes(res);
        dispatchOrderHistory(result);
      }
    }, OrderHistoryList.class);
  }

  private void dispatchOrderHistory(OrderHistoryList result) {
    ResultEvent<OrderHistoryList> resultEvent = new ResultEvent<>(EventType.QUERY_ORDER_RES);
    resultEvent.setRes(result.getRes());
    resultEvent.setData(result);
    EventManager.postEvent(resultEvent);
  }

  /**
   * The payload from getData must be a PurchaseVerifyRequest, or the cast below throws
   * ClassCastException.
   */
  void verifyOrder(final PaymentData PaymentData) {
    String verifyUrl = "";
    int payChannelId = PaymentData.getPaymentInfo().getPayChannelId();
    // only pay channels 101 and 103 get a verify url; any other channel posts to an empty url
    if (101 == payChannelId) {
      verifyUrl = UrlConfig.buildPayUrl("/sdk/Pay/orderVerify", BasicInfo.getInstance());
    } else if (103 == payChannelId) {
      // Builds the same URL as the 101 branch.
      verifyUrl = UrlConfig.buildPayUrl("/sdk/Pay/orderVerify", BasicInfo.getInstance());
    }

    PurchaseVerifyRequest verifyRequest = (PurchaseVerifyRequest) PaymentData.getData();

    String json = GsonUtil.getInstance().toJson(verifyRequest);
    OkHttpUtil.getInstance().postJsonData(verifyUrl, json, new ResponseCallback<OrderNotifyResult>() {
      @Override
      public void onResponse(OrderNotifyResult result) {

        if (result == null){
          onFailure();
          return;
        }

        // Unlike the other calls, the server's res is left unchanged, and the outcome goes into
        // notifyServerResult, which is the value dispatchVerifyResult reports.
        if (NotifyStatus.SUCCESS.getCode() == result.getRes().getCode() && !result.isVerified()) {
          result.setNotifyServerResult(new PaymentResult(NotifyStatus.FAIL_SIGNATURE_ERROR.getCode(),
                  NotifyStatus.FAIL_SIGNATURE_ERROR.getDes()));
        } else {
          result.setNotifyServerResult(result.getRes());
        }
        dispatchVerifyResult(result, PaymentData);
      }

      @Override
      public void onFailure() {
        // The local failure fills only notifyServerResult with NotifyStatus.FAIL.
        OrderNotifyResult result = new OrderNotifyResult.OrderNotifyResultBuilder().notifyServerResult(
                new PaymentResult(NotifyStatus.FAIL.getCode(),
                        NotifyStatus.FAIL.getDes())).build();
        dispatchVerifyResult(result, PaymentData);
      }
    }, OrderNotifyResult.class);
  }

  /**
   * Merges the caller's PaymentData with the server's verify outcome into an OrderInfo event; the
   * payment info and payment result come from the caller, and the notify result and test flag come
   * from the server.
   */
  private void dispatchVerifyResult(OrderNotifyResult result, final PaymentData data) {
    com.brirator.core.event.payment.OrderInfo orderInfo = new com.brirator.core.event.payment.OrderInfo();
    orderInfo.setPaymentInfo(data.getPaymentInfo());
    PurchaseVerifyRequest request = (PurchaseVerifyRequest) data.getData();
    // A null payload gives an empty purchase order id instead of a NullPointerException.
    orderInfo.setPurchaseOrderId(request==null? "":request.getPurchaseOrderId());
    // The create-order result is always recorded as SUCCESS here, whatever the verify outcome was.
    orderInfo.setCreateOrderResult(new PaymentResult(CreateOrderStatus.SUCCESS.getCode(), CreateOrderStatus.SUCCESS.getDes()));
    orderInfo.setPaymentResult(data.getPaymentResult());
    orderInfo.setNotifyServerResult(result.getNotifyServerResult());
    // A re-sent purchase stays supplementary, so it is not reported to the game a second time.
    orderInfo.setSupplementary(data.isSupplementary());
    orderInfo.setTestOrder(result.isTestOrder());
    EventManager.postEvent(orderInfo);
  }
}
