/*
 * Precomputed EventBus subscriber index that lists FirebaseManager's handlers as a table, so
 * EventBus can resolve them without scanning methods when this index is in use. A static map is
 * filled once at class load, keyed by subscriber class, and getSubscriberInfo looks classes up in
 * it.
 */
package com.brirator.firebase;

import com.brirator.core.event.bus.AppEventsEvent;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.event.RoleEvent;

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
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Method names must match FirebaseManager's public handler names exactly, and each thread
        // mode mirrors its @Subscribe annotation; the true flag tells EventBus to also check
        // superclasses.
        putIndex(new SimpleSubscriberInfo(FirebaseManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRoleInfoEvent", RoleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppEventsEvent", AppEventsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkEvent", BaseEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class other than FirebaseManager gets null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
