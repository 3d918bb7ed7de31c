/*
 * Payment request data built through its Builder. It carries the activity, payment info and role
 * info that start a payment, plus a payment result and a description string. The private
 * constructor copies all five builder values, and there are only getters, so the fields cannot be
 * reassigned after build(). A Builder may be reused. Each build() takes its current values into a
 * new object, and later builder calls do not touch requests already built.
 */
package com.brirator.core.event.payment;

import android.app.Activity;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.entity.RoleInfo;

public class PaymentRequest {
    private Activity activity;
    private PayInfo paymentInfo;
    private RoleInfo roleInfo;
    private PaymentResult res;
    private String des;

    public Activity getActivity() {
        return activity;
    }

    public String getDes() {
        return des;
    }

    public PayInfo getPaymentInfo() {
        return paymentInfo;
    }

    public PaymentResult getRes() {
        return res;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    private PaymentRequest(Builder builder) {
        activity = builder.activity;
        roleInfo = builder.roleInfo;
        paymentInfo = builder.paymentInfo;
        res = builder.res;
        des = builder.des;
    }

    private PaymentRequest() {
    }

    public static final class Builder {
        private Activity activity;
        private PayInfo paymentInfo;
        private RoleInfo roleInfo;
        private PaymentResult res;
        private String des;

        public Builder() {
        }

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder paymentInfo(PayInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
            return this;
        }

        public Builder roleInfo(RoleInfo roleInfo) {
            this.roleInfo = roleInfo;
            return this;
        }

        public Builder res(PaymentResult res) {
            this.res = res;
            return this;
        }

        /**
         * Stored as given; null or empty text passes straight through.
         */
        public Builder des(String des) {
            this.des = des;
            return this;
        }

        public PaymentRequest build() {
            return new PaymentRequest(this);
        }
    }
}
