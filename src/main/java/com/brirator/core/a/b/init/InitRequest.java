/*
 * Payload-free event: building through the stateless Builder only sets INIT_REQ as the BaseEvent
 * type.
 */
package com.brirator.core.a.b.init;

import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.type.EventType;

public class InitRequest extends BaseEvent {

    private InitRequest(Builder builder) {
        setEventType(EventType.INIT_REQ);
    }

    public static final class Builder {

        public InitRequest build() {
            return new InitRequest(this);
        }
    }
}
