/*
 * Gives EventBus a ready lookup of DataManager's subscriber methods, so registering it finds them
 * by name instead of scanning the class for annotations. The static block fills a class-keyed map
 * once, and getSubscriberInfo answers from it. Each listed name, event type and thread mode must
 * match a DataManager method exactly.
 */
package com.brirator.data;

import com.brirator.core.event.RoleEvent;
import com.brirator.core.a.b.login.LoginResultEvent;
import com.brirator.core.a.b.message.EventMessage;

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

        // The true flag tells EventBus to also check the superclass.
        putIndex(new SimpleSubscriberInfo(DataManager.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("onTrackEvent", EventMessage.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRoleInfoEvent", RoleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkAccountResultEvent", LoginResultEvent.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Classes not put in the map get null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
