/*
 * Base for typed events: it holds one EventType, set by the public constructor or the setter, and
 * it stays null if neither is used.
 */
package com.brirator.core.event;

import com.brirator.core.event.type.EventType;

public class BaseEvent {

	protected EventType eventType;

	protected BaseEvent() {
	}

	public EventType getEventType() {
		return eventType;
	}

	public void setEventType(EventType type) {
		this.eventType = type;
	}

	public BaseEvent(EventType type) {
		this.eventType = type;
	}
}
