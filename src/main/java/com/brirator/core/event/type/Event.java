package com.brirator.core.event.type;

/**
 * A Sensors event, named by its event id (e.g. "10005").
 */
public class Event {
    public String eventId;

    public Event(String eventId) {
        this.eventId = eventId;
    }
}
