/*
 * Payment request event. The Builder gathers the activity, payment info and role info. The private
 * constructor sets the event type to PAY_REQ before copying them, so every PayEvent made through
 * the Builder carries that type. Fields have only getters.
 */
package com.brirator.core.event.payment;

import android.app.Activity;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.type.EventType;

public class PayEvent extends BaseEvent {
    private Activity activity;
    private PayInfo paymentInfo;
    private RoleInfo roleInfo;

    private PayEvent(Builder builder) {
        // The type is set here rather than taken from the builder, so callers cannot choose
        // another type for this event.
        setEventType(EventType.PAY_REQ);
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

    private PayEvent() {
    }

    public static final class Builder {
        private Activity activity;
        private PayInfo paymentInfo;
        private RoleInfo roleInfo;

        public Builder() {
        }

        public Builder platform(String val) {
            return this;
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

        public PayEvent build() {
            return new PayEvent(this);
        }
    }
}
