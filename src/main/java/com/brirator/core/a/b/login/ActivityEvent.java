/*
 * Event that pairs an Android Activity with a Platform; its type comes from the constructor, and
 * both fields are set afterwards and stay null until then.
 */
package com.brirator.core.a.b.login;

import android.app.Activity;

import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.Platform;

public class ActivityEvent extends BaseEvent {
    private Activity activity;
    /**
     * Package-private, so classes in this package can read or assign it without the accessors.
     */
    Platform platformDef;

    public ActivityEvent(EventType eventType) {
        super(eventType);
    }

    public Activity getActivity() {
        return this.activity;
    }

    public Platform getPlatformDef() {
        return platformDef;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setPlatformDef(Platform platformDef) {
        this.platformDef = platformDef;
    }
}
