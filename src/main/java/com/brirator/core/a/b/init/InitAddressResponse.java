/*
 * Generic result event stamped INIT_ADDRESS_RES at construction; its typed payload and
 * PaymentResult stay null until setResult writes both together.
 */
package com.brirator.core.a.b.init;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.type.EventType;

public class InitAddressResponse<T> extends BaseEvent {
    private T data;
    private PaymentResult res;

    public InitAddressResponse() {
        setEventType(EventType.INIT_ADDRESS_RES);
    }

    public T getData() {
        return this.data;
    }

    public PaymentResult getRes() {
        return this.res;
    }

    /**
     * The only writer of either field, so both are always replaced in one call.
     */
    public void setResult(T data, PaymentResult res) {
        this.data = data;
        this.res = res;
    }
}
