/*
 * Request object for a platform login that is not a BaseEvent but keeps its own EventType. The
 * Builder gathers the type, login platform, a uid and token, a bind id, a PaymentResult, a
 * description and a bind flag, and build() copies them in. After build, the type and the user
 * platform id and token can still be replaced through setters, while everything else stays fixed.
 */
package com.brirator.core.a.b.login;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.Platform;

public class PlatformLoginRequest {
    private EventType eventType;
    /**
     * Filled from the builder's loginPlatform value, so the builder method loginPlatform(...) is
     * what getPlatformDef later returns.
     */
    private Platform platformDef;
    private String platformUid;
    private String platformToken;
    private String bindId;
    private PaymentResult res;
    private String des;
    /**
     * A second id and token pair, separate from platformUid and platformToken; unlike that pair,
     * these two can be set either in the builder or after build.
     */
    private String userPlatformId;
    private String userPlatformToken;
    /**
     * The false initializer is always overwritten by the constructor with the builder's needBind,
     * which defaults to false.
     */
    private boolean needBind = false;

    public String getBindId() {
        return this.bindId;
    }

    public String getDes() {
        return this.des;
    }

    public EventType getEventType() {
        return this.eventType;
    }

    public Platform getPlatformDef() {
        return platformDef;
    }

    public String getPlatformToken() {
        return this.platformToken;
    }

    public String getPlatformUid() {
        return this.platformUid;
    }

    public PaymentResult getRes() {
        return this.res;
    }

    public String getUserPlatformId() {
        return this.userPlatformId;
    }

    public String getUserPlatformToken() {
        return this.userPlatformToken;
    }

    public boolean isNeedBind() {
        return this.needBind;
    }

    /**
     * Replaces the type set by the Builder, so the same request object can carry a different type
     * after build.
     */
    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setUserPlatformId(String userPlatformId) {
        this.userPlatformId = userPlatformId;
    }

    public void setUserPlatformToken(String userPlatformToken) {
        this.userPlatformToken = userPlatformToken;
    }

    /**
     * Copies all ten builder fields; the builder is not retained, so later builder changes leave
     * this request as built.
     */
    private PlatformLoginRequest(PlatformLoginRequest.Builder builder) {
        this.eventType = builder.eventType;
        this.platformDef = builder.loginPlatform;
        this.platformUid = builder.platformUid;
        this.platformToken = builder.platformToken;
        this.bindId = builder.bindId;
        this.res = builder.res;
        this.des = builder.des;
        this.needBind = builder.needBind;
        this.userPlatformId = builder.userPlatformId;
        this.userPlatformToken = builder.userPlatformToken;
    }

    public static final class Builder {
        private EventType eventType;
        private Platform loginPlatform;
        private String platformUid;
        private String platformToken;
        private String bindId;
        private PaymentResult res;
        private String des;
        private boolean needBind;
        private String userPlatformId;
        private String userPlatformToken;

        /**
         * The type is required here and, since this Builder has no eventType method, can only be
         * changed later through the request's setEventType.
         */
        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public PlatformLoginRequest.Builder bindId(String bindId) {
            this.bindId = bindId;
            return this;
        }

        /**
         * Each call creates a new request from the current builder values.
         */
        public PlatformLoginRequest build() {
            return new PlatformLoginRequest(this);
        }

        public PlatformLoginRequest.Builder des(String des) {
            this.des = des;
            return this;
        }

        public PlatformLoginRequest.Builder loginPlatform(Platform loginPlatform) {
            this.loginPlatform = loginPlatform;
            return this;
        }

        public PlatformLoginRequest.Builder needBind(boolean needBind) {
            this.needBind = needBind;
            return this;
        }

        public PlatformLoginRequest.Builder platformToken(String platformToken) {
            this.platformToken = platformToken;
            return this;
        }

        public PlatformLoginRequest.Builder platformUid(String platformUid) {
            this.platformUid = platformUid;
            return this;
        }

        public PlatformLoginRequest.Builder res(PaymentResult res) {
            this.res = res;
            return this;
        }

        public PlatformLoginRequest.Builder userPlatformId(String userPlatformId) {
            this.userPlatformId = userPlatformId;
            return this;
        }

        public PlatformLoginRequest.Builder userPlatformToken(String userPlatformToken) {
            this.userPlatformToken = userPlatformToken;
            return this;
        }
    }
}
