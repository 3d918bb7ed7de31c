/*
 * Order notification result holding two payment results: the inherited res and a separate
 * notify-server result, plus a test-order flag. It is built once through the builder; afterwards
 * only the notify-server result can be replaced.
 */
package com.brirator.task.order;

import com.brirator.core.common.entity.PaymentResult;

/**
 * <p>订单返回数据</p>
 */
public class OrderNotifyResult extends TaskBase {
    private boolean isTestOrder;
    /**
     * Transient, so serializers that honour the modifier leave it out while res and the test flag
     * stay in.
     */
    private transient PaymentResult notifyServerResult;

    private OrderNotifyResult(OrderNotifyResultBuilder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
        notifyServerResult = builder.notifyServerResult;
        isTestOrder = builder.isTestOrder;
    }

    public PaymentResult getNotifyServerResult() {
        return notifyServerResult;
    }

    public boolean isTestOrder() {
        return isTestOrder;
    }

    public void setNotifyServerResult(PaymentResult notifyServerResult) {
        this.notifyServerResult = notifyServerResult;
    }

    public static final class OrderNotifyResultBuilder {
        private PaymentResult res;
        private String extArgs;
        private PaymentResult notifyServerResult;
        private boolean isTestOrder;

        public OrderNotifyResultBuilder() {
        }

        public OrderNotifyResult build() {
            return new OrderNotifyResult(this);
        }

        public OrderNotifyResultBuilder extArgs(String val) {
            extArgs = val;
            return this;
        }

        /**
         * Defaults to false, so isTestOrder reports false unless this is called.
         */
        public OrderNotifyResultBuilder isTestOrder(boolean isTestOrder) {
            this.isTestOrder = isTestOrder;
            return this;
        }

        public OrderNotifyResultBuilder notifyServerResult(PaymentResult val) {
            notifyServerResult = val;
            return this;
        }

        /**
         * Fills the inherited res, not the notify-server result.
         */
        public OrderNotifyResultBuilder res(PaymentResult val) {
            res = val;
            return this;
        }
    }
}
