/*
 * Account request carrying the inherited result and extra arguments plus the account's platform.
 * Instances come only from the nested builder, whose chained setters collect values that build
 * copies once into a new request.
 */
package com.brirator.task.order;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.type.Platform;

public class AccountRequest extends TaskBase {
    /**
     * Transient, so serializers that honour the modifier leave it out and it lives only on the
     * in-memory object.
     */
    private transient Platform accountPlatform;

    private AccountRequest(AccountRequestBuilder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
        accountPlatform = builder.accountPlatform;
    }

    public Platform getAccountPlatform() {
        return accountPlatform;
    }

    public void setAccountPlatform(Platform accountPlatform) {
        this.accountPlatform = accountPlatform;
    }

    public static final class AccountRequestBuilder {
        private PaymentResult res;
        private String extArgs;
        private Platform accountPlatform;

        public AccountRequestBuilder() {
        }

        public AccountRequestBuilder accountPlatform(Platform val) {
            accountPlatform = val;
            return this;
        }

        public AccountRequest build() {
            return new AccountRequest(this);
        }

        public AccountRequestBuilder extArgs(String val) {
            extArgs = val;
            return this;
        }

        /**
         * Also sets the platform, so whichever of res and accountPlatform runs last decides it.
         */
        public AccountRequestBuilder res(PaymentResult val, Platform platform) {
            res = val;
            accountPlatform = platform;
            return this;
        }
    }
}
