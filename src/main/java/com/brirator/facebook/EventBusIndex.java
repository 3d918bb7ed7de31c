/*
 * Serves EventBus a prebuilt table of subscriber handlers, so it can find FacebookManager's
 * handlers without scanning that class by reflection. A static block fills the map once when the
 * class loads, and getSubscriberInfo only reads it afterwards.
 */
package com.brirator.facebook;

import com.brirator.core.event.bus.AppEventsEvent;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.event.ShareEvent;
import com.brirator.core.a.b.login.BindRequest;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class and written only during static initialisation, then only read.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<>();

    static {
        // Lists the four handlers by method name, event type and main-thread delivery. The names
        // and types must match FacebookManager's @Subscribe methods exactly for EventBus to bind
        // them.
        putIndex(new SimpleSubscriberInfo(FacebookManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdAccountEvent", BindRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareEvent", ShareEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAppEventsEvent", AppEventsEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class not in the map gets null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
