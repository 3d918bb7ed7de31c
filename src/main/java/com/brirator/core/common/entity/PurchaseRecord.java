/*
 * Describes one purchase record, with an order id, product code, goods id, expiry time and an
 * effective flag, set only through PurchaseRecordBuilder and read-only after build().
 */
package com.brirator.core.common.entity;

/**
 * 购买记录
 */
public class PurchaseRecord {
    /**
     * 购买订单号
     */
    private String purchaseOrderId;
    /**
     * 到期时间
     */
    private long expiryTime;
    /**
     * 是否有效
     */
    private boolean isEffect;
    /**
     * 商品码
     */
    private String productCode;
    /**
     * 商品id
     */
    private String goodsId;

    /**
     * Returned exactly as given to the builder; no unit is defined here, and it is 0 when the
     * builder never set it.
     */
    public long getExpiryTime() {
        return expiryTime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    /**
     * False unless the builder set it to true, since boolean fields default to false.
     */
    public boolean isEffect() {
        return isEffect;
    }

    /**
     * Copies a snapshot; the builder can keep changing and build further records.
     */
    private PurchaseRecord(PurchaseRecordBuilder builder) {
        purchaseOrderId = builder.purchaseOrderId;
        expiryTime = builder.expiryTime;
        isEffect = builder.isEffect;
        productCode = builder.productCode;
        goodsId = builder.goodsId;
    }

    public static final class PurchaseRecordBuilder {
        private String purchaseOrderId;
        private long expiryTime;
        private boolean isEffect;
        private String productCode;
        private String goodsId;

        /**
         * No checks are made: string fields left unset are null.
         */
        public PurchaseRecord build() {
            return new PurchaseRecord(this);
        }

        public PurchaseRecordBuilder purchaseOrderId(String purchaseOrderId) {
            this.purchaseOrderId = purchaseOrderId;
            return this;
        }

        /**
         * Any long is accepted, including zero or negative values.
         */
        public PurchaseRecordBuilder expiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
            return this;
        }

        public PurchaseRecordBuilder isEffect(boolean isEffect) {
            this.isEffect = isEffect;
            return this;
        }

        public PurchaseRecordBuilder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public PurchaseRecordBuilder goodsId(String goodsId) {
            this.goodsId = goodsId;
            return this;
        }
    }
}
