/*
 * An event whose type is fixed through the BaseEvent constructor. It carries a PaymentResult
 * beside a typed payload; both start null and are filled by the setters independently.
 */
package com.brirator.core.event.payment;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.type.EventType;

public class ResultEvent<T> extends BaseEvent {
    private PaymentResult res;
    private T data;

    public ResultEvent(EventType eventType) {
        super(eventType);
    }

    public T getData() {
        return data;
    }

    public PaymentResult getRes() {
        return res;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setRes(PaymentResult res) {
        this.res = res;
    }
}
