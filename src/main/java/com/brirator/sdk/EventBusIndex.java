/*
 * Supplies EventBus with precomputed subscriber metadata: a static map from subscriber class to
 * its handler methods, built once when the class loads. EventBus queries it through
 * getSubscriberInfo when a subscriber registers. Only LySDKManager has an entry, which lists four
 * handler methods, the event type each one receives, and main-thread delivery for all of them.
 */
package com.brirator.sdk;

import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.TypedData;
import com.brirator.core.a.b.login.ActivityEvent;
import com.brirator.core.a.b.login.PlatformLoginRequest;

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

        // The true flag tells EventBus to also look at superclass info. onSdkEvent carries
        // priority 2147483547 and is not sticky, so it runs ahead of lower-priority subscribers to
        // the same event; the other three methods use the default priority.
        putIndex(new SimpleSubscriberInfo(LySDKManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSdkAccountEvent", ActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginResultEvent", PlatformLoginRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkEvent", BaseEvent.class, ThreadMode.MAIN, 2147483547, false),
            new SubscriberMethodInfo("onVerifiedSubsOrderEvent", TypedData.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // Entries are keyed by subscriber class, so a second entry for the same class would
        // replace the first.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class that is not indexed gets null, which tells EventBus this index holds nothing
        // for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
