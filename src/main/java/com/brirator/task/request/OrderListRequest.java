/*
 * Request holding a role's server and role details, a platform user ID, a pay channel and a list
 * of purchase receipts. Callers fill an OrderListRequestBuilder in any order, and build copies
 * every builder field into a new request. The request has no getters of its own.
 */
package com.brirator.task.request;

import com.brirator.core.common.entity.PurchaseReceipt;

import java.util.List;

public class OrderListRequest extends BaseRequest {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String platformUId;
    private int payChannelId;
    /**
     * Stored by reference, so changes the caller makes to the list after build show up in the
     * request.
     */
    private List<PurchaseReceipt> orderData;

    private OrderListRequest(OrderListRequestBuilder builder) {
        // Goes through setExtArgs, so a builder extArgs that was never set (null) leaves the
        // inherited empty string in place.
        setExtArgs(builder.extArgs);
        this.platformUId = builder.platformUId;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.payChannelId = builder.payChannelId;
        this.orderData = builder.orderData;
    }


    public static final class OrderListRequestBuilder {
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String platformUId;
        /**
         * Fields never set stay null, and payChannelId stays 0.
         */
        private int payChannelId;
        private List<PurchaseReceipt> orderData;
        private String extArgs;

        public OrderListRequestBuilder() {
        }

        /**
         * Each call makes a new request from the current builder values, so one builder can
         * produce several requests.
         */
        public OrderListRequest build() {
            return new OrderListRequest(this);
        }

        public OrderListRequestBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        public OrderListRequestBuilder orderData(List<PurchaseReceipt> orderData) {
            this.orderData = orderData;
            return this;
        }

        public OrderListRequestBuilder payChannelId(int payChannelId) {
            this.payChannelId = payChannelId;
            return this;
        }

        public OrderListRequestBuilder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public OrderListRequestBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public OrderListRequestBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public OrderListRequestBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public OrderListRequestBuilder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }
    }
}
