/*
 * Request carrying a server ID and name, a role ID and name, and a platform user ID.
 * RoleInfoRequestBuilder collects these, and build copies them into a new request that has no
 * getters of its own.
 */
package com.brirator.task.request;

public class RoleInfoRequest extends BaseRequest {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String platformUId;

    private RoleInfoRequest(RoleInfoRequestBuilder builder) {
        // BaseRequest's initializers have run once super returns, so setExtArgs with a null
        // builder value keeps extArgs empty.
        super();
        this.setExtArgs(builder.extArgs);
        this.platformUId = builder.platformUId;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
    }


    public static final class RoleInfoRequestBuilder {
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String platformUId;
        /**
         * Stays null unless extArgs is called; the constructor then keeps the empty default.
         */
        private String extArgs;

        public RoleInfoRequestBuilder() {
        }

        /**
         * Fields never set on the builder become null in the request.
         */
        public RoleInfoRequest build() {
            return new RoleInfoRequest(this);
        }

        public RoleInfoRequestBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        public RoleInfoRequestBuilder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public RoleInfoRequestBuilder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public RoleInfoRequestBuilder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public RoleInfoRequestBuilder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public RoleInfoRequestBuilder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }
    }
}
