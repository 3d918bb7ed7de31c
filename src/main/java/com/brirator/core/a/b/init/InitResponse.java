/*
 * Generic result event typed INIT_RES at construction; data and res start null and are only filled
 * together by setResult, which can be called again to overwrite both.
 */
package com.brirator.core.a.b.init;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.type.EventType;

public class InitResponse<T> extends BaseEvent {
    private T data;
    private PaymentResult res;

    public InitResponse() {
        setEventType(EventType.INIT_RES);
    }

    public T getData() {
        return this.data;
    }

    public PaymentResult getRes() {
        return this.res;
    }

    public void setResult(T data, PaymentResult res) {
        this.data = data;
        this.res = res;
    }
}
