/*
 * Carries the purchase data and its signature, built through PurchaseReceiptBuilder; unlike the
 * other entities it also has public setters, so a built receipt can still be changed.
 */
package com.brirator.core.common.entity;

/**
 * 商品购买接口返回
 */
public class PurchaseReceipt {
    /**
     * 发货凭证
     */
    private String purchaseData;
    /**
     * 发货签名
     */
    private String purchaseSign;

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSign() {
        return purchaseSign;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setPurchaseSign(String purchaseSign) {
        this.purchaseSign = purchaseSign;
    }

    /**
     * Routes the builder values through the setters, so any logic added to them also runs on
     * construction.
     */
    private PurchaseReceipt(PurchaseReceiptBuilder builder) {
        setPurchaseData(builder.purchaseData);
        setPurchaseSign(builder.purchaseSign);
    }

    public static final class PurchaseReceiptBuilder {
        private String purchaseData;
        private String purchaseSign;

        /**
         * Fields left unset on the builder stay null.
         */
        public PurchaseReceipt build() {
            return new PurchaseReceipt(this);
        }

        public PurchaseReceiptBuilder purchaseData(String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        public PurchaseReceiptBuilder purchaseSign(String purchaseSign) {
            this.purchaseSign = purchaseSign;
            return this;
        }
    }
}
