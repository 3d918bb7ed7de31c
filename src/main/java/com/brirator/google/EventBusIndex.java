/*
 * Supplies EventBus with prebuilt subscriber metadata, mapped by subscriber class and filled once
 * in the static initializer. Registration can then find handler methods by lookup. GoogleManager
 * is the only class registered, with two main-thread handlers: one for lifecycle events and one
 * for bind requests.
 */
package com.brirator.google;

import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.a.b.login.BindRequest;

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

        // The true flag tells EventBus to also check superclass subscriber info for this class.
        putIndex(new SimpleSubscriberInfo(GoogleManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onThirdAccountEvent", BindRequest.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class that is not in the map yields null, which tells EventBus this index has no
        // information for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
