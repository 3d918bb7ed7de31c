/*
 * Holds the fields of a payment order, filled only through the nested PayOrderBuilder: callers
 * chain its setter calls, then build() copies the builder's current values into a new PayOrder
 * through the private constructor. PayOrder has no setters, so a built order's values cannot be
 * changed through its public methods.
 */
package com.brirator.core.common.entity;

/**
 * 支付订单
 */
public class PayOrder {
    /**
     * 商品码
     */
    private String productCode;
    /**
     * 游戏订单ID
     */
    private String gameOrderId;
    /**
     * 游戏扩展字段
     */
    private String gameExt;
    /**
     * 支付金额
     */
    private String amount;
    /**
     * 支付币种code
     */
    private String currency;

    /**
     * The amount is kept as a string, so this class does no numeric parsing or range check on it.
     */
    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGameExt() {
        return gameExt;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * Copies the builder's values at call time, so later builder calls do not alter an order
     * already built.
     */
    private PayOrder(PayOrderBuilder builder) {
        productCode = builder.productCode;
        gameOrderId = builder.gameOrderId;
        gameExt = builder.gameExt;
        amount = builder.amount;
        currency = builder.currency;
    }

    public static final class PayOrderBuilder {
        private String productCode;
        private String gameOrderId;
        private String gameExt;
        private String amount;
        private String currency;

        /**
         * No field is required: any field not set stays null, and one builder can build several
         * orders.
         */
        public PayOrder build() {
            return new PayOrder(this);
        }

        public PayOrderBuilder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public PayOrderBuilder gameOrderId(String gameOrderId) {
            this.gameOrderId = gameOrderId;
            return this;
        }

        public PayOrderBuilder gameExt(String gameExt) {
            this.gameExt = gameExt;
            return this;
        }

        public PayOrderBuilder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public PayOrderBuilder currency(String currency) {
            this.currency = currency;
            return this;
        }
    }
}
