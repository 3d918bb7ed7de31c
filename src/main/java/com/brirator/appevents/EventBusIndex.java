/*
 * Lists the subscriber methods of AppEventsManager, each with its event type and main-thread mode,
 * so EventBus can look them up in this map instead of scanning the class by reflection. Each name
 * must match a @Subscribe method in AppEventsManager, and renaming a handler without updating it
 * here breaks the lookup.
 */
package com.brirator.appevents;

import com.brirator.core.event.bus.AppEventsEvent;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.event.RoleEvent;
import com.brirator.core.a.b.login.LoginResultEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<>();

        // true asks EventBus to also check the superclasses of AppEventsManager for subscribers.
        putIndex(new SimpleSubscriberInfo(AppEventsManager.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkEvent", BaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRoleInfoEvent", RoleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppEventsEvent", AppEventsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkAccountResultEvent", LoginResultEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class not in the map yields null, which EventBus takes as not indexed.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
