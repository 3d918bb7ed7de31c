/*
 * Runs a full payment flow through the event bus against the local backend. An order is created,
 * then the store purchase is verified twice, the second time as re-sent. Order history, the SKU
 * lists and subscription status are queried after that. The order step fills in the PayInfo that
 * later steps read, so the steps must keep this order: purchaseData takes the platform order id
 * from it, and the history query expects that id. Each reply is taken by class, and for the shared
 * ResultEvent class by its event type.
 */
package com.brirator.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.entity.PurchaseReceipt;
import com.brirator.core.common.entity.PurchaseRecord;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.CompressUtil;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.payment.DataEvent;
import com.brirator.core.event.payment.OrderInfo;
import com.brirator.core.event.payment.PaymentData;
import com.brirator.core.event.payment.PaymentParams;
import com.brirator.core.event.payment.PaymentRequest;
import com.brirator.core.event.payment.ResultEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.PayStatus;
import com.brirator.task.order.OrderHistoryList;
import com.brirator.task.order.OrderStatusList;
import com.brirator.task.order.ProductSkuList;
import com.brirator.task.request.DefaultRequest;
import com.brirator.task.request.OrderListRequest;
import com.brirator.task.request.PurchaseVerifyRequest;
import com.brirator.task.request.RoleInfoRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTaskTest {
    /**
     * Created with the test instance, before any event is posted.
     */
    private final Received received = new Received(Duration.ZERO);

    @Test
    public void orderVerifyHistorySkusAndSubscriptions() {
        BackendServer backend = TestSupport.startBackend();
        try {
            RoleInfo role = new RoleInfo.Builder().platformUId("100001").serverId("s1").roleId("r1").build();
            // The game's own amount and currency; the order reply replaces them, as the asserts
            // below show.
            PayInfo payInfo = new PayInfo.Builder().platformUId("100001").serverId("s1").roleId("r1")
                    .productCode("gold300").gameOrderId("game-7").amount("1").currency("EUR").payChannelId(103).build();
            EventManager.postEvent(new PaymentParams.Builder().paymentInfo(payInfo).roleInfo(role).build());
            PaymentRequest order = received.take(PaymentRequest.class);
            assertEquals(200, order.getRes().getCode());
            String orderId = order.getPaymentInfo().getPlatformOrderId();
            assertFalse(orderId.isEmpty());
            // The order step rewrote payInfo in place. The goods id is a prefix plus the product
            // code, so gold300 becomes brirator.game1001.gold300, and 4.99 USD from the order
            // reply replaced 1 EUR.
            assertEquals("brirator.game1001.gold300", payInfo.getGoodsId());
            assertEquals("4.99", payInfo.getAmount());
            assertEquals("USD", payInfo.getCurrency());

            // The store's purchase as GooglePayManager sends it; the second time as a re-sent one.
            String purchase = "{\"orderId\":\"GPA.7\",\"productId\":\"brirator.game1001.gold300\",\"purchaseTime\":"
                    + System.currentTimeMillis() + "}";
            // The first report is not supplementary and is answered with the store's order id
            // GPA.7.
            EventManager.postEvent(purchaseData(payInfo, purchase, false));
            OrderInfo paid = received.take(OrderInfo.class);
            assertEquals(200, paid.getNotifyServerResult().getCode());
            assertEquals("GPA.7", paid.getPurchaseOrderId());
            assertFalse(paid.isSupplementary());
            // The same purchase sent again and flagged as re-sent is also accepted with 200 and
            // keeps the flag.
            EventManager.postEvent(purchaseData(payInfo, purchase, true));
            OrderInfo resent = received.take(OrderInfo.class);
            assertEquals(200, resent.getNotifyServerResult().getCode());
            assertTrue(resent.isSupplementary());

            DataEvent<RoleInfoRequest> history = new DataEvent<>(EventType.QUERY_ORDER_REQ);
            history.setData(new RoleInfoRequest.RoleInfoRequestBuilder().platformUId("100001").serverId("s1")
                    .roleId("r1").build());
            EventManager.postEvent(history);
            ResultEvent<?> orders = received.take(ResultEvent.class, e -> e.getEventType() == EventType.QUERY_ORDER_RES);
            assertEquals(200, orders.getRes().getCode());
            // History entries arrive as maps; the single entry is the order created above, found
            // under platformOrderId.
            List<Object> list = ((OrderHistoryList) orders.getData()).getOrderList();
            assertEquals(1, list.size());
            assertEquals(orderId, ((Map<?, ?>) list.get(0)).get("platformOrderId"));

            DataEvent<DefaultRequest> skus = new DataEvent<>(EventType.QUERY_SKULIST_REQ);
            skus.setData(new DefaultRequest());
            EventManager.postEvent(skus);
            ResultEvent<?> goods = received.take(ResultEvent.class, e -> e.getEventType() == EventType.QUERY_SKULIST_RES);
            assertEquals(200, goods.getRes().getCode());
            ProductSkuList skuList = (ProductSkuList) goods.getData();
            // Two in-app SKUs in this order and one subscription SKU.
            assertEquals(Arrays.asList("brirator.game1001.gold60", "brirator.game1001.gold300"), skuList.getInappSkuList());
            assertEquals(Collections.singletonList("brirator.game1001.vip30"), skuList.getSubsSkuList());

            String subscription = "{\"orderId\":\"GPA.8\",\"productId\":\"brirator.game1001.vip30\",\"purchaseTime\":"
                    + System.currentTimeMillis() + "}";
            DataEvent<OrderListRequest> status = new DataEvent<>(EventType.QUERY_SUBSSTATUS_REQ);
            // The subscription receipt is passed encoded with CompressUtil.encodeString, as the
            // purchase data is in purchaseData below.
            status.setData(new OrderListRequest.OrderListRequestBuilder().platformUId("100001").payChannelId(101)
                    .orderData(Collections.singletonList(new PurchaseReceipt.PurchaseReceiptBuilder()
                            .purchaseData(CompressUtil.encodeString(subscription)).purchaseSign("sig").build()))
                    .build());
            EventManager.postEvent(status);
            ResultEvent<?> subs = received.take(ResultEvent.class, e -> e.getEventType() == EventType.QUERY_SUBSSTATUS_RES);
            assertEquals(200, subs.getRes().getCode());
            List<PurchaseRecord> records = ((OrderStatusList) subs.getData()).getOrderListStatus();
            assertEquals(1, records.size());
            assertEquals("GPA.8", records.get(0).getPurchaseOrderId());
            // The record's product code is the SKU without its prefix, so brirator.game1001.vip30
            // gives vip30; isEffect is true for this purchase made just now.
            assertEquals("vip30", records.get(0).getProductCode());
            assertTrue(records.get(0).isEffect());
        } finally {
            backend.stop();
        }
    }

    /**
     * Builds the verify request for the purchase GPA.7. It reads the platform order id from
     * payInfo, so it must run after the order reply has filled that id in. It sends the purchase
     * JSON encoded, with a fixed sign and SUCCESS status.
     */
    private static PaymentData<PurchaseVerifyRequest> purchaseData(PayInfo payInfo, String purchase, boolean resent) {
        PaymentData<PurchaseVerifyRequest> data = new PaymentData<>();
        data.setPaymentInfo(payInfo);
        data.setData(new PurchaseVerifyRequest.PurchaseVerifyRequestBuilder().serverId("s1").roleId("r1")
                .platformUId("100001").payChannelId(103).productCode("gold300")
                .platformOrderId(payInfo.getPlatformOrderId()).purchaseOrderId("GPA.7")
                .purchaseData(CompressUtil.encodeString(purchase)).purchaseSign("sig")
                .purchaseStatus(PayStatus.SUCCESS.getCode()).build());
        data.setPaymentResult(new PaymentResult(PayStatus.SUCCESS.getCode(), PayStatus.SUCCESS.getDes()));
        // The only difference between the two calls above is whether the purchase is marked
        // re-sent.
        data.setSupplementary(resent);
        return data;
    }
}
