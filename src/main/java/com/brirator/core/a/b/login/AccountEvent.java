/*
 * Event built once through its Builder, carrying a PaymentResult and an account Platform under a
 * caller-chosen EventType. The Builder collects values and build() copies them into a new event.
 * After that, only the platform can still change, through its setter.
 */
package com.brirator.core.a.b.login;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.Platform;

public class AccountEvent extends BaseEvent {
    private PaymentResult res;
    private Platform accountPlatform;

    public Platform getAccountPlatform() {
        return this.accountPlatform;
    }

    public PaymentResult getRes() {
        return this.res;
    }

    public void setAccountPlatform(Platform accountPlatform) {
        this.accountPlatform = accountPlatform;
    }

    /**
     * Copies every builder field; the builder is not kept, so reusing it after build() leaves this
     * event unchanged.
     */
    private AccountEvent(AccountEvent.Builder builder) {
        setEventType(builder.eventType);
        this.res = builder.res;
        this.accountPlatform = builder.accountPlatform;
    }

    public static final class Builder {
        private PaymentResult res;
        private Platform accountPlatform;
        private EventType eventType;

        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public AccountEvent.Builder accountPlatform(Platform accountPlatform) {
            this.accountPlatform = accountPlatform;
            return this;
        }

        public AccountEvent build() {
            return new AccountEvent(this);
        }

        /**
         * Replaces the type given to the Builder constructor; whichever value is set last before
         * build() is the one used, null included.
         */
        public AccountEvent.Builder eventType(EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public AccountEvent.Builder res(PaymentResult res) {
            this.res = res;
            return this;
        }
    }
}
