/*
 * Login event built once through its Builder, carrying platform and third-party identifiers, a
 * token, a PaymentResult, two long timestamps and a first-join flag. The Builder starts from a
 * required EventType, each setter returns the builder for chaining, and build() copies all values
 * into a new event. After build, only the account platform can still be changed, through
 * setAccountPlatform.
 */
package com.brirator.core.a.b.login;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.Platform;

public class LoginEvent extends BaseEvent {
    private String platformUId;
    private String platformToken;
    private PaymentResult res;
    private Platform accountPlatform;
    private String thirdUId;
    /**
     * Both long fields are 0, and firstJoin is false, when the matching builder setter is never
     * called.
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
     * The only field of this class that can change after build(); all others are fixed at
     * construction.
     */
    public void setAccountPlatform(Platform accountPlatform) {
        this.accountPlatform = accountPlatform;
    }

    /**
     * The event type goes through BaseEvent's setEventType, while the remaining eight fields are
     * copied straight from the builder, which is not retained.
     */
    private LoginEvent(LoginEvent.Builder builder) {
        setEventType(builder.eventType);
        this.platformUId = builder.platformUId;
        this.platformToken = builder.platformToken;
        this.accountPlatform = builder.accountPlatform;
        this.thirdUId = builder.thirdUId;
        this.firstJoinDate = builder.firstJoinDate;
        this.loginDate = builder.loginDate;
        this.firstJoin = builder.firstJoin;
        this.res = builder.res;
    }

    public static final class Builder {
        private String platformUId;
        private String platformToken;
        private Platform accountPlatform;
        private String thirdUId;
        private long firstJoinDate;
        private long loginDate;
        private boolean firstJoin;
        private PaymentResult res;
        private EventType eventType;

        /**
         * Takes the required type up front; eventType(...) below can still replace it, and
         * whatever value is last set is passed to setEventType as is.
         */
        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public LoginEvent.Builder accountPlatform(Platform accountPlatform) {
            this.accountPlatform = accountPlatform;
            return this;
        }

        public LoginEvent build() {
            return new LoginEvent(this);
        }

        public LoginEvent.Builder eventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * firstJoin and firstJoinDate are set independently, so nothing here keeps the flag and
         * the date consistent with each other.
         */
        public LoginEvent.Builder firstJoin(boolean firstJoin) {
            this.firstJoin = firstJoin;
            return this;
        }

        public LoginEvent.Builder firstJoinDate(long firstJoinDate) {
            this.firstJoinDate = firstJoinDate;
            return this;
        }

        public LoginEvent.Builder loginDate(long loginDate) {
            this.loginDate = loginDate;
            return this;
        }

        public LoginEvent.Builder platformToken(String platformToken) {
            this.platformToken = platformToken;
            return this;
        }

        public LoginEvent.Builder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public LoginEvent.Builder res(PaymentResult res) {
            this.res = res;
            return this;
        }

        public LoginEvent.Builder thirdUId(String thirdUId) {
            this.thirdUId = thirdUId;
            return this;
        }
    }
}
