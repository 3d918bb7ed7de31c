/*
 * Gives EventBus a prebuilt list of LoginUiManager's subscriber methods, so registration reads
 * them from a map instead of scanning the class by reflection. The static block fills the map once
 * at class load and getSubscriberInfo answers lookups from it.
 */
package com.brirator.ui;

import com.brirator.core.a.b.login.AccountEvent;
import com.brirator.core.a.b.login.ActivityEvent;
import com.brirator.core.a.b.login.LoginEvent;
import com.brirator.core.a.b.login.LoginResultEvent;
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

        // Each entry must match its method's name, event type, thread mode, priority and sticky
        // flag; the three-argument form means priority 0 and not sticky, and true lets EventBus
        // check superclasses.
        putIndex(new SimpleSubscriberInfo(LoginUiManager.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("startLoginUI", ActivityEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("startBindUI", LoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onThirdAccountResult", PlatformLoginRequest.class, ThreadMode.POSTING, Integer.MAX_VALUE, false),
                new SubscriberMethodInfo("thirdBindResultEvent", AccountEvent.class, ThreadMode.POSTING, Integer.MAX_VALUE, false),
                new SubscriberMethodInfo("sdkAccountResultEvent", LoginResultEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class other than LoginUiManager yields null, after which EventBus falls back to its
        // own lookup.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
