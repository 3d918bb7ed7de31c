/*
 * An event whose type is fixed through the BaseEvent constructor and which carries one typed
 * payload, null until setData is called.
 */
package com.brirator.core.event.payment;

import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.type.EventType;

public class DataEvent<T> extends BaseEvent {
    private T data;

    public DataEvent(EventType eventType) {
        super(eventType);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
