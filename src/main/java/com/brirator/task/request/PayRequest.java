/*
 * Request describing a purchase to start: server and role, platform user ID, product code, pay
 * channel, the game's own order ID and extra data, and amount and currency as strings. A
 * PayRequestBuilder collects the values through chained setters in any order. build copies them
 * all into a new request that has no getters of its own.
 */
package com.brirator.task.request;

public class PayRequest extends BaseRequest {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String platformUId;
    private String productCode;
    private int payChannelId;
    private String gameOrderId;
    private String gameExt;
    /**
     * Amount is kept as text, so no numeric parsing or rounding happens here.
     */
    private String amount;
    private String currency;

    private PayRequest(PayRequestBuilder builder) {
        // The builder starts extArgs as the empty string, and setExtArgs drops an explicit null,
        // so this request's extArgs is never null.
        setExtArgs(builder.extArgs);
        this.platformUId = builder.platformUId;
        this.payChannelId = builder.payChannelId;
        this.productCode = builder.productCode;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.gameOrderId = builder.gameOrderId;
        this.gameExt = builder.gameExt;
        this.amount = builder.amount;
        this.currency = builder.currency;
    }


    public static final class PayRequestBuilder {
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String platformUId;
        private String productCode;
        /**
         * Defaults to 0 when never set; the other fields that are never set stay null.
         */
        private int payChannelId;
        private String gameOrderId;
        private String gameExt;
        private String amount;
        private String currency;
        /**
         * Starts empty rather than null, unlike the other request builders.
         */
        private String extArgs = "";

        public PayRequestBuilder amount(String amount) {
            this.amount = amount;
            return this;
        }

        /**
         * Builder values are copied into fields, so later setter calls on the builder do not
         * change a request that is already built.
         */
        public PayRequest build() {
            return new PayRequest(this);
        }

        public PayRequestBuilder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public PayRequestBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        public PayRequestBuilder gameExt(String gameExt) {
            this.gameExt = gameExt;
            return this;
        }

        public PayRequestBuilder gameOrderId(String gameOrderId) {
            this.gameOrderId = gameOrderId;
            return this;
        }

        public PayRequestBuilder payChannelId(int payChannelId) {
            this.payChannelId = payChannelId;
            return this;
        }

        public PayRequestBuilder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public PayRequestBuilder productCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public PayRequestBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public PayRequestBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public PayRequestBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public PayRequestBuilder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }
    }
}
