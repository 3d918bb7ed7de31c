/*
 * Request describing a completed purchase: server and role, platform user ID, pay channel, product
 * code, a platform order ID, the purchase's own ID, order ID, data, signature and status, plus
 * amount, currency and SKU type. A PurchaseVerifyRequestBuilder gathers these in any order, and
 * build copies them into a new request. Unlike OrderListRequest and PayRequest, this request has a
 * getter for each of those values, so callers can read them back after building.
 */
package com.brirator.task.request;

public class PurchaseVerifyRequest extends BaseRequest {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String platformUId;
    private int payChannelId;
    private String productCode;
    private String platformOrderId;
    /**
     * purchaseId, purchaseOrderId, purchaseData and purchaseSign are passed through as given;
     * nothing here checks or decodes them.
     */
    private String purchaseId;
    private String purchaseOrderId;
    private String purchaseData;
    private String purchaseSign;
    /**
     * Plain int, so a status that was never set reads as 0.
     */
    private int purchaseStatus;
    /**
     * Neither the constructor nor the builder writes this field, and it has no getter, so every
     * instance built here keeps the value 1.
     */
    private int verifyOrderType = 1;
    private String amount;
    private String currency;
    private String skuType;

    /**
     * Getters return the stored values directly. Strings never set on the builder come back null,
     * and the ints come back 0.
     */
    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public int getPayChannelId() {
        return payChannelId;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public String getPurchaseSign() {
        return purchaseSign;
    }

    public int getPurchaseStatus() {
        return purchaseStatus;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Returns the raw value given to skuType on the builder; nothing here checks it against a
     * fixed set.
     */
    public String getSkuType() {
        return skuType;
    }


    private PurchaseVerifyRequest(PurchaseVerifyRequestBuilder builder) {
        // Runs first through setExtArgs, so a null builder extArgs leaves the inherited empty
        // string. The other fields are plain copies, and verifyOrderType is left untouched.
        setExtArgs(builder.extArgs);
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.platformUId = builder.platformUId;
        this.payChannelId = builder.payChannelId;
        this.productCode = builder.productCode;
        this.platformOrderId = builder.platformOrderId;
        this.purchaseId = builder.purchaseId;
        this.purchaseOrderId = builder.purchaseOrderId;
        this.purchaseData = builder.purchaseData;
        this.purchaseSign = builder.purchaseSign;
        this.purchaseStatus = builder.purchaseStatus;
        this.amount = builder.amount;
        this.currency = builder.currency;
        this.skuType = builder.skuType;
    }


    public static final class PurchaseVerifyRequestBuilder {
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String platformUId;
        private int payChannelId;
        private String productCode;
        private String platformOrderId;
        private String purchaseId;
        private String purchaseOrderId;
        private String purchaseData;
        private String purchaseSign;
        private int purchaseStatus;
        /**
         * Starts null, which the request's constructor ignores, so the request's extArgs stays
         * empty.
         */
        private String extArgs;
        private String amount;
        private String currency;
        private String skuType;

        public PurchaseVerifyRequestBuilder() {
        }

        public PurchaseVerifyRequestBuilder amount(String amount) {
            this.amount = amount;
            return this;
        }

        /**
         * Builds from the builder's state at the time of the call. Calling it twice gives two
         * separate requests with the same values.
         */
        public PurchaseVerifyRequest build() {
            return new PurchaseVerifyRequest(this);
        }

        public PurchaseVerifyRequestBuilder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public PurchaseVerifyRequestBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        public PurchaseVerifyRequestBuilder payChannelId(int payChannelId) {
            this.payChannelId = payChannelId;
            return this;
        }

        /**
         * platformOrderId and purchaseOrderId are separate fields, and each setter fills only its
         * own.
         */
        public PurchaseVerifyRequestBuilder platformOrderId(String platformOrderId) {
            this.platformOrderId = platformOrderId;
            return this;
        }

        public PurchaseVerifyRequestBuilder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public PurchaseVerifyRequestBuilder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public PurchaseVerifyRequestBuilder purchaseData(String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        public PurchaseVerifyRequestBuilder purchaseId(String purchaseId) {
            this.purchaseId = purchaseId;
            return this;
        }

        public PurchaseVerifyRequestBuilder purchaseOrderId(String purchaseOrderId) {
            this.purchaseOrderId = purchaseOrderId;
            return this;
        }

        public PurchaseVerifyRequestBuilder purchaseSign(String purchaseSign) {
            this.purchaseSign = purchaseSign;
            return this;
        }

        /**
         * Stored as given with no range check, so any int, negatives included, is accepted.
         */
        public PurchaseVerifyRequestBuilder purchaseStatus(int purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
            return this;
        }

        public PurchaseVerifyRequestBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public PurchaseVerifyRequestBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public PurchaseVerifyRequestBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public PurchaseVerifyRequestBuilder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        /**
         * Accepts any string, including null.
         */
        public PurchaseVerifyRequestBuilder skuType(String skuType) {
            this.skuType = skuType;
            return this;
        }
    }
}
