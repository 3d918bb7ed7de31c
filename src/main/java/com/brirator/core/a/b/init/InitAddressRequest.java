/*
 * Event with no payload: the nested Builder holds no state, and building only stamps
 * INIT_ADDRESS_REQ as the BaseEvent type.
 */
package com.brirator.core.a.b.init;

import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.type.EventType;

public class InitAddressRequest extends BaseEvent {

    private InitAddressRequest(Builder builder) {
        setEventType(EventType.INIT_ADDRESS_REQ);
    }

    public static final class Builder {

        public InitAddressRequest build() {
            return new InitAddressRequest(this);
        }
    }
}
