/*
 * Builder-made set of inputs for a payment: the activity, the payment info and the role info. The
 * private constructor copies the builder's three references. Only getters are exposed, so a built
 * instance keeps those references for its lifetime. Any field the builder was not given is null.
 */
package com.brirator.core.event.payment;

import android.app.Activity;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.RoleInfo;

public class PaymentParams {
    private Activity activity;
    private PayInfo paymentInfo;
    private RoleInfo roleInfo;

    private PaymentParams(Builder builder) {
        activity = builder.activity;
        roleInfo = builder.roleInfo;
        paymentInfo = builder.paymentInfo;
    }

    public Activity getActivity() {
        return activity;
    }

    public PayInfo getPaymentInfo() {
        return paymentInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    private PaymentParams() {
    }

    public static final class Builder {
        private Activity activity;
        private PayInfo paymentInfo;
        private RoleInfo roleInfo;

        public Builder() {
        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public Builder paymentInfo(PayInfo val) {
            paymentInfo = val;
            return this;
        }

        public Builder roleInfo(RoleInfo val) {
            roleInfo = val;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several PaymentParams.
         */
        public PaymentParams build() {
            return new PaymentParams(this);
        }
    }
}
