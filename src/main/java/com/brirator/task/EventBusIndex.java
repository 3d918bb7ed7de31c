package com.brirator.task;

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

        // true lets EventBus also check superclasses of TaskManager. The entry without a thread
        // mode defaults to POSTING, which matches onThirdLoginResultEvent's annotation.
        putIndex(new SimpleSubscriberInfo(TaskManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", com.brirator.core.event.LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThirdLoginResultEvent", com.brirator.core.a.b.login.PlatformLoginRequest.class),
            new SubscriberMethodInfo("onThirdAccountEvent", com.brirator.core.a.b.login.BindRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreateOrderEvent", com.brirator.core.event.payment.PaymentParams.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPostDataEvent", com.brirator.core.event.payment.DataEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPayResultEvent", com.brirator.core.event.payment.PaymentData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInitEvent", com.brirator.core.a.b.init.InitRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onInitAddressEvent", com.brirator.core.a.b.init.InitAddressRequest.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // This returns null for any other class; EventBus then finds that class's methods by
        // reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
