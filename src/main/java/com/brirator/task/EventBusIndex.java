/*
 * Supplies greenrobot EventBus with a prebuilt table of TaskManager's subscriber methods, so the
 * bus can look them up by class instead of scanning the class by reflection.
 */
package com.brirator.task;

import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.a.b.init.InitAddressRequest;
import com.brirator.core.a.b.init.InitRequest;
import com.brirator.core.a.b.login.BindRequest;
import com.brirator.core.a.b.login.PlatformLoginRequest;
import com.brirator.core.event.payment.DataEvent;
import com.brirator.core.event.payment.PaymentData;
import com.brirator.core.event.payment.PaymentParams;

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

        // The true flag lets EventBus also check TaskManager's superclasses. Each name must match
        // a public TaskManager method taking that event type, and each thread mode should match
        // its @Subscribe annotation.
        putIndex(new SimpleSubscriberInfo(TaskManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginResultEvent", PlatformLoginRequest.class),
            new SubscriberMethodInfo("onThirdAccountEvent", BindRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreateOrderEvent", PaymentParams.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPostDataEvent", DataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPayResultEvent", PaymentData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInitEvent", InitRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInitAddressEvent", InitAddressRequest.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class other than TaskManager yields null, for which EventBus falls back to finding
        // methods by reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
