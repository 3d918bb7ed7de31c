/*
 * Purchase order data: product code, platform order id, goods id, amount and currency beside the
 * inherited result and extra arguments. It is made empty or from its builder, whose values are
 * copied once; later only the product code and inherited fields can change.
 */
package com.brirator.task.order;

import com.brirator.core.common.entity.PaymentResult;

public class PurchaseOrder extends TaskBase {

    /**
     * Amount is a string, with no numeric check or parsing in this class.
     */
    private String amount;
    private String currency;
    private String goodsId;
    private String platformOrderId;
    private String productCode;

    /**
     * Leaves every field null, so an order made this way has content only once setters or
     * reflective filling set it.
     */
    public PurchaseOrder() {
    }

    /**
     * Public, so an order can also be made from a builder directly instead of through build.
     */
    public PurchaseOrder(PurchaseOrderBuilder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
        setRes(builder.res);
        productCode = builder.productCode;
        platformOrderId = builder.platformOrderId;
        goodsId = builder.goodsId;
        amount = builder.amount;
        currency = builder.currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * Product code is the one order field with a setter, so it can be replaced after construction.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Returns the same value as the base getter.
     */
    @Override
    public PaymentResult getRes() {
        return super.getRes();
    }

    public static final class PurchaseOrderBuilder {
        private PaymentResult res;
        private String extArgs;
        private String productCode;
        private String platformOrderId;
        private String goodsId;
        private String amount;
        private String currency;

        public PurchaseOrderBuilder() {
        }

        public PurchaseOrderBuilder amount(String val) {
            amount = val;
            return this;
        }

        public PurchaseOrder build() {
            return new PurchaseOrder(this);
        }

        public PurchaseOrderBuilder currency(String val) {
            currency = val;
            return this;
        }

        public PurchaseOrderBuilder extArgs(String val) {
            extArgs = val;
            return this;
        }

        public PurchaseOrderBuilder goodsId(String val) {
            goodsId = val;
            return this;
        }

        public PurchaseOrderBuilder platformOrderId(String val) {
            platformOrderId = val;
            return this;
        }

        public PurchaseOrderBuilder productCode(String val) {
            productCode = val;
            return this;
        }

        public PurchaseOrderBuilder res(PaymentResult val) {
            res = val;
            return this;
        }
    }
}
