/*
 * Result of a share on a given platform, held as a PaymentResult and typed SHARE_RES.
 */
package com.brirator.core.event;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.type.EventType;

public class ShareResultEvent extends BaseEvent {

    private String platform;
    private PaymentResult res;

    public String getPlatform() {
        return platform;
    }

    public PaymentResult getRes() {
        return res;
    }

    /**
     * The type is fixed to SHARE_RES; platform and res are null if the builder never set them.
     */
    private ShareResultEvent(Builder builder) {
        setEventType(EventType.SHARE_RES);
        platform = builder.platform;
        res = builder.res;
    }


    public static final class Builder {
        private String platform;
        private PaymentResult res;

        public Builder() {
        }

        public Builder platform(String val) {
            platform = val;
            return this;
        }

        public Builder res(PaymentResult val) {
            res = val;
            return this;
        }

        public ShareResultEvent build() {
            return new ShareResultEvent(this);
        }
    }
}
