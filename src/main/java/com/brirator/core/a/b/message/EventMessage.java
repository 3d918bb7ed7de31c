/*
 * Message with a public code, description and properties map plus an Event type; the private
 * no-arg constructor forces callers to supply the type, which setEventType can later replace.
 */
package com.brirator.core.a.b.message;

import com.brirator.core.event.type.Event;

import java.util.Map;

public class EventMessage {
    public String code;
    public String description;
    public Map<String, String> properties;

    protected Event eventType;

    private EventMessage() {

    }

    public Event getEventType() {
        return eventType;
    }

    public void setEventType(Event eventType) {
        this.eventType = eventType;
    }

    public EventMessage(Event eventType) {
        this.eventType = eventType;
    }
}
