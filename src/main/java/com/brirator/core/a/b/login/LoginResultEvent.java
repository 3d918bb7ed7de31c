/*
 * Login-result event with the same fields and Builder shape as the login event in this package:
 * identifiers, token, PaymentResult, timestamps, first-join flag and platform. The Builder takes a
 * required EventType, chains setters and copies everything into a new instance on build().
 * setAccountPlatform is the only mutator afterwards.
 */
package com.brirator.core.a.b.login;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.Platform;

public class LoginResultEvent extends BaseEvent {
    private String platformUId;
    private String platformToken;
    private PaymentResult res;
    private Platform accountPlatform;
    private String thirdUId;
    /**
     * Default to 0 when the builder's loginDate or firstJoinDate is never called; no check ties
     * them to firstJoin.
     */
    private long firstJoinDate;
    private long loginDate;
    private boolean firstJoin;

    public Platform getAccountPlatform() {
        return this.accountPlatform;
    }

    public long getFirstJoinDate() {
        return this.firstJoinDate;
    }

    public long getLoginDate() {
        return this.loginDate;
    }

    public String getPlatformToken() {
        return this.platformToken;
    }

    public String getPlatformUId() {
        return this.platformUId;
    }

    public PaymentResult getRes() {
        return this.res;
    }

    public String getThirdUId() {
        return this.thirdUId;
    }

    public boolean isFirstJoin() {
        return this.firstJoin;
    }

    /**
     * Lets the platform be changed after build while every other field stays as built.
     */
    public void setAccountPlatform(Platform accountPlatform) {
        this.accountPlatform = accountPlatform;
    }

    /**
     * Copies all eight builder values and routes the type through BaseEvent's setEventType; later
     * builder edits do not affect the built event.
     */
    private LoginResultEvent(LoginResultEvent.Builder builder) {
        setEventType(builder.eventType);
        this.platformUId = builder.platformUId;
        this.platformToken = builder.platformToken;
        this.res = builder.res;
        this.accountPlatform = builder.accountPlatform;
        this.thirdUId = builder.thirdUId;
        this.firstJoinDate = builder.firstJoinDate;
        this.loginDate = builder.loginDate;
        this.firstJoin = builder.firstJoin;
    }

    public static final class Builder {
        private String platformUId;
        private String platformToken;
        private PaymentResult res;
        private Platform accountPlatform;
        private String thirdUId;
        private long firstJoinDate;
        private long loginDate;
        private boolean firstJoin;
        private EventType eventType;

        /**
         * The type passed here is only a starting value: eventType(...) overrides it, and the last
         * value set before build() wins.
         */
        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public LoginResultEvent.Builder accountPlatform(Platform accountPlatform) {
            this.accountPlatform = accountPlatform;
            return this;
        }

        /**
         * Each call yields a separate event from the builder's current values, so a builder can be
         * reused with small changes.
         */
        public LoginResultEvent build() {
            return new LoginResultEvent(this);
        }

        public LoginResultEvent.Builder eventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public LoginResultEvent.Builder firstJoin(boolean firstJoin) {
            this.firstJoin = firstJoin;
            return this;
        }

        public LoginResultEvent.Builder firstJoinDate(long firstJoinDate) {
            this.firstJoinDate = firstJoinDate;
            return this;
        }

        public LoginResultEvent.Builder loginDate(long loginDate) {
            this.loginDate = loginDate;
            return this;
        }

        public LoginResultEvent.Builder platformToken(String platformToken) {
            this.platformToken = platformToken;
            return this;
        }

        public LoginResultEvent.Builder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        /**
         * res is stored as a reference, so the built event shares the same PaymentResult object
         * with the caller.
         */
        public LoginResultEvent.Builder res(PaymentResult res) {
            this.res = res;
            return this;
        }

        public LoginResultEvent.Builder thirdUId(String thirdUId) {
            this.thirdUId = thirdUId;
            return this;
        }
    }
}
