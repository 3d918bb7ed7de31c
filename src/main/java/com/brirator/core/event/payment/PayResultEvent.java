/*
 * Payment result event that bundles the payment info and a test-order flag with three separate
 * results: creating the channel order, the payment itself, and notifying the server. The Builder
 * defaults the event type to PAY_RES, and eventType() may override it. The private constructor
 * passes the builder values through the public setters. Those setters stay public, so a handler
 * can fill in or replace a result after the event is built. testOrder has no setter and is fixed
 * at build time.
 */
package com.brirator.core.event.payment;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.type.EventType;

public class PayResultEvent extends BaseEvent {

    private PaymentResult createOrderResult;//创建渠道订单的结果信息
    private PaymentResult notifyServerResult;//通知服务器的结果信息
    private PaymentResult paymentResult;//支付结果信息
    private PayInfo paymentInfo;//支付信息
    private boolean testOrder;//是否是测试订单

    public PaymentResult getCreateOrderResult() {
        return createOrderResult;
    }

    public PaymentResult getNotifyServerResult() {
        return notifyServerResult;
    }

    public PayInfo getPaymentInfo() {
        return paymentInfo;
    }

    public PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public boolean isTestOrder() {
        return testOrder;
    }

    public void setCreateOrderResult(PaymentResult createOrderResult) {
        this.createOrderResult = createOrderResult;
    }

    public void setNotifyServerResult(PaymentResult notifyServerResult) {
        this.notifyServerResult = notifyServerResult;
    }

    public void setPaymentInfo(PayInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setPaymentResult(PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }


    /**
     * A result field is null here when its builder method was never called or was passed null.
     */
    private PayResultEvent(Builder builder) {
        setEventType(builder.eventType);
        setPaymentInfo(builder.paymentInfo);
        setCreateOrderResult(builder.createOrderResult);
        setPaymentResult(builder.paymentResult);
        setNotifyServerResult(builder.notifyServerResult);
        testOrder = builder.testOrder;
    }


    public static final class Builder {
        private EventType eventType;
        private PayInfo paymentInfo;
        private PaymentResult createOrderResult;
        private PaymentResult paymentResult;
        private PaymentResult notifyServerResult;
        private boolean testOrder;

        /**
         * Set in the constructor so that build() without eventType() yields PAY_RES; calling
         * eventType(null) leaves the event type null.
         */
        public Builder() {
            eventType = EventType.PAY_RES;
        }

        public Builder createOrderResult(PaymentResult val) {
            createOrderResult = val;
            return this;
        }

        public Builder eventType(EventType val) {
            eventType = val;
            return this;
        }

        public Builder isTestOrder(boolean val) {
            testOrder = val;
            return this;
        }

        public Builder notifyServerResult(PaymentResult val) {
            notifyServerResult = val;
            return this;
        }

        public Builder paymentInfo(PayInfo val) {
            paymentInfo = val;
            return this;
        }

        public Builder paymentResult(PaymentResult val) {
            paymentResult = val;
            return this;
        }

        public PayResultEvent build() {
            return new PayResultEvent(this);
        }
    }
}
