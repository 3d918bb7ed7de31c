/*
 * Request with a third-party numeric ID, user ID and token, extra arguments and a Platform value.
 * It is built through ThirdUserRequestBuilder, which copies each field directly into the new
 * request.
 */
package com.brirator.task.request;

import com.brirator.core.event.type.Platform;

/**
 * Third-party login request. It mirrors ThirdLoginRequest without platformUId.
 */
public class ThirdUserRequest extends BaseRequest {
    /**
     * thirdId and thirdToken have no getters, and only the builder fills them.
     */
    private int thirdId;
    private String thirdUId;
    private String thirdToken;

    public Platform getPlatformDef() {
        return platformDef;
    }

    public String getThirdUId() {
        return thirdUId;
    }

    /**
     * Marked transient, so Java serialization skips it.
     */
    protected transient Platform platformDef;

    private ThirdUserRequest(ThirdUserRequestBuilder builder) {
        this.thirdId = builder.thirdId;
        this.thirdUId = builder.thirdUId;
        this.thirdToken = builder.thirdToken;
        // A direct assignment rather than a call to setExtArgs. If the builder's extArgs was never
        // set, the request's extArgs becomes null.
        this.extArgs = builder.extArgs;
        this.platformDef = builder.platformDef;
    }


    public static final class ThirdUserRequestBuilder {
        private int thirdId;
        private String thirdUId;
        private String thirdToken;
        private String extArgs;
        private Platform platformDef;

        public ThirdUserRequestBuilder() {
        }

        /**
         * Each call returns a new request holding the builder's current values.
         */
        public ThirdUserRequest build() {
            return new ThirdUserRequest(this);
        }

        public ThirdUserRequestBuilder extArgs(String extArgs) {
            this.extArgs = extArgs;
            return this;
        }

        public ThirdUserRequestBuilder loginPlatform(Platform val) {
            platformDef = val;
            return this;
        }

        public ThirdUserRequestBuilder thirdId(int thirdId) {
            this.thirdId = thirdId;
            return this;
        }

        public ThirdUserRequestBuilder thirdToken(String thirdToken) {
            this.thirdToken = thirdToken;
            return this;
        }

        public ThirdUserRequestBuilder thirdUId(String thirdUId) {
            this.thirdUId = thirdUId;
            return this;
        }
    }
}
