/*
 * Reports a permission outcome: an EventType, the activity involved, a description and results
 * keyed by permission string, all set through the Builder.
 */
package com.brirator.core.event;

import android.app.Activity;

import com.brirator.core.event.type.EventType;

import java.util.Map;

public class PermissionEvent extends BaseEvent {
	private String des;

	private Activity activity;
	private Map<String,Boolean> permissionResults;

	public Activity getActivity() {
		return activity;
	}

	public String getDes() {
		return des;
	}

	public Map<String, Boolean> getPermissionResults() {
		return permissionResults;
	}

	/**
	 * des can still change after build; apart from the inherited type, it is the only field that
	 * can.
	 */
	public void setDes(String des) {
		this.des = des;
	}

	private PermissionEvent(){}

	/**
	 * The only way the Builder creates an event. The type goes to BaseEvent's constructor; the
	 * other fields are copied by reference.
	 */
	private PermissionEvent(Builder builder) {
		super(builder.eventType);
		activity = builder.activity;
		permissionResults = builder.permissionResults;
		des = builder.des;
	}



	public static final class Builder {
		private EventType eventType;
		private Activity activity;

		private Map<String,Boolean> permissionResults;
		private String des;


		/**
		 * The event type is required up front; the other builder fields stay null if never set.
		 */
		public Builder(EventType eventType) {
			this.eventType = eventType;
		}

		public Builder activity(Activity activity) {

			this.activity = activity;
			return this;
		}

		public Builder permissionResults(Map<String, Boolean> permissionResults) {

			this.permissionResults = permissionResults;
			return this;
		}

		public Builder des(String des) {

			this.des = des;
			return this;
		}


		public PermissionEvent build() {
			return new PermissionEvent(this);
		}
	}
}
