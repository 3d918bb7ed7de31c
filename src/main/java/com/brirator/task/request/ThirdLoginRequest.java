/*
 * Request holding a third-party numeric ID, user ID and token, a platform user ID, extra arguments
 * and a Platform value. ThirdLoginRequestBuilder gathers them, and build copies them straight into
 * the new request. Only the Platform, the third-party user ID and the platform user ID can be read
 * through getters.
 */
package com.brirator.task.request;

import com.brirator.core.event.type.Platform;

/**
 * Request that binds a third-party user. It holds the third-party ID, user, token and the local
 * platform definition.
 */
public class ThirdLoginRequest extends BaseRequest {
    /**
     * thirdId and thirdToken have no getters, and only the builder fills them.
     */
    private int thirdId;
    private String thirdUId;
    private String thirdToken;
    private String platformUId;

    public Platform getPlatformDef() {
        return platformDef;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public String getThirdUId() {
        return thirdUId;
    }

    /**
     * Marked transient, so Java serialization leaves it out.
     */
    protected transient Platform platformDef;

    private ThirdLoginRequest(ThirdLoginRequestBuilder builder) {
        this.thirdId = builder.thirdId;
        this.thirdUId = builder.thirdUId;
        this.thirdToken = builder.thirdToken;
        // Assigned directly instead of through setExtArgs, so a builder extArgs that was never set
        // replaces the empty default with null.
        this.extArgs = builder.extArgs;
        this.platformDef = builder.platformDef;
        this.platformUId = builder.platformUId;
    }


    public static final class ThirdLoginRequestBuilder {
        private int thirdId;
        private String thirdUId;
        private String thirdToken;
        private String extArgs;
        private Platform platformDef;
        private String platformUId;

        public ThirdLoginRequestBuilder() {
        }

        public ThirdLoginRequest build() {
            return new ThirdLoginRequest(this);
        }

        public ThirdLoginRequestBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        /**
         * Fills the transient platformDef; no field named loginPlatform exists.
         */
        public ThirdLoginRequestBuilder loginPlatform(Platform val) {
            platformDef = val;
            return this;
        }

        public ThirdLoginRequestBuilder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public ThirdLoginRequestBuilder thirdId(int thirdId) {
            this.thirdId = thirdId;
            return this;
        }

        public ThirdLoginRequestBuilder thirdToken(String thirdToken) {
            this.thirdToken = thirdToken;
            return this;
        }

        public ThirdLoginRequestBuilder thirdUId(String thirdUId) {
            this.thirdUId = thirdUId;
            return this;
        }
    }
}
