/*
 * Checks how each request type fails when no backend is running. Every request is posted first,
 * then each reply is taken and its failure code compared. Init, purchase verify and order history
 * give 10400. Login and bind give 10402. Creating an order, listing SKUs and subscription status
 * give -1.
 */
package com.brirator.task;

import static org.junit.Assert.assertEquals;

import com.brirator.core.a.b.init.InitRequest;
import com.brirator.core.a.b.init.InitResponse;
import com.brirator.core.a.b.login.AccountEvent;
import com.brirator.core.a.b.login.LoginResultEvent;
import com.brirator.core.a.b.login.PlatformLoginRequest;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.payment.DataEvent;
import com.brirator.core.event.payment.OrderInfo;
import com.brirator.core.event.payment.PaymentData;
import com.brirator.core.event.payment.PaymentParams;
import com.brirator.core.event.payment.PaymentRequest;
import com.brirator.core.event.payment.ResultEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.LoginStatus;
import com.brirator.core.event.type.PayStatus;
import com.brirator.core.event.type.Platform;
import com.brirator.task.request.DefaultRequest;
import com.brirator.task.request.OrderListRequest;
import com.brirator.task.request.PurchaseVerifyRequest;
import com.brirator.task.request.RoleInfoRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NetworkFailureTest {

    /**
     * Nothing listens on the backend's port: each request is sent, retried once after 3 s (the
     * looper's clock moves on), then fails.
     */
    @Test
    public void withTheServerStoppedEachRequestEndsInItsFailureCode() {
        Received received = new Received(Duration.ofSeconds(1));
        // One authorized result serves both the guest login and the Facebook bind.
        PaymentResult authorized = new PaymentResult(LoginStatus.AUTHORIZED.getCode(), LoginStatus.AUTHORIZED.getDes());
        // One set of order details, used by both the order request and the purchase.
        PayInfo payInfo = new PayInfo.Builder().platformUId("100001").serverId("s1").roleId("r1")
                .productCode("gold60").payChannelId(103).build();

        // All eight requests are posted before the first take; the takes below match each reply by
        // class and, where classes are shared, by event type.
        EventManager.postEvent(new InitRequest.Builder().build());
        EventManager.postEvent(new PlatformLoginRequest.Builder(EventType.LOGIN_RES).res(authorized)
                .loginPlatform(Platform.GUEST).build());
        EventManager.postEvent(new PlatformLoginRequest.Builder(EventType.BIND_RES).res(authorized)
                .loginPlatform(Platform.FB).platformUid("fb-1").userPlatformId("100001").build());
        EventManager.postEvent(new PaymentParams.Builder().paymentInfo(payInfo)
                .roleInfo(new RoleInfo.Builder().platformUId("100001").serverId("s1").roleId("r1").build()).build());
        PaymentData<PurchaseVerifyRequest> purchase = new PaymentData<>();
        purchase.setPaymentInfo(payInfo);
        purchase.setData(new PurchaseVerifyRequest.PurchaseVerifyRequestBuilder().purchaseOrderId("GPA.1").build());
        purchase.setPaymentResult(new PaymentResult(PayStatus.SUCCESS.getCode(), PayStatus.SUCCESS.getDes()));
        // A purchase reported as successful, which the client sends on for verification.
        EventManager.postEvent(purchase);
        post(EventType.QUERY_ORDER_REQ, new RoleInfoRequest.RoleInfoRequestBuilder().platformUId("100001").build());
        post(EventType.QUERY_SKULIST_REQ, new DefaultRequest());
        post(EventType.QUERY_SUBSSTATUS_REQ, new OrderListRequest.OrderListRequestBuilder()
                .platformUId("100001").orderData(Collections.emptyList()).build());

        assertEquals(10400, received.take(InitResponse.class).getRes().getCode());
        // Filtered on LOGIN_RES so that a LoginResultEvent from the bind, which a successful bind
        // also sends, cannot be taken in its place.
        assertEquals(10402, received.take(LoginResultEvent.class, e -> e.getEventType() == EventType.LOGIN_RES).getRes().getCode());
        assertEquals(10402, received.take(AccountEvent.class).getRes().getCode());
        assertEquals(-1, received.take(PaymentRequest.class).getRes().getCode());
        // A failed verify still answers with an OrderInfo. It carries the failure in its notify
        // result and keeps the purchase order id from the request.
        OrderInfo verify = received.take(OrderInfo.class);
        assertEquals(10400, verify.getNotifyServerResult().getCode());
        assertEquals("GPA.1", verify.getPurchaseOrderId());
        assertEquals(10400, result(received, EventType.QUERY_ORDER_RES));
        assertEquals(-1, result(received, EventType.QUERY_SKULIST_RES));
        assertEquals(-1, result(received, EventType.QUERY_SUBSSTATUS_RES));
    }

    /**
     * Wraps a request as the data of a DataEvent of the given type, the form in which the three
     * queries are posted.
     */
    private static void post(EventType type, Object request) {
        DataEvent<Object> event = new DataEvent<>(type);
        event.setData(request);
        EventManager.postEvent(event);
    }

    /**
     * All three queries answer with ResultEvent, so the type filter picks the right reply before
     * its code is read.
     */
    private static int result(Received received, EventType type) {
        return received.take(ResultEvent.class, e -> e.getEventType() == type).getRes().getCode();
    }
}
