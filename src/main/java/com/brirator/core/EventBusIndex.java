/*
 * Builds a fixed table that tells greenrobot EventBus which methods on four classes receive which
 * event types, so handlers are found by name from this table rather than by scanning annotations.
 * A static block fills one shared map through putIndex once, when the class first loads. After
 * that, getSubscriberInfo only reads the map. All listed handlers run on the main thread.
 */
package com.brirator.core;

import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.event.PermissionEvent;
import com.brirator.core.event.obb.ObbEvent;
import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.util.media.MediaPicker;
import com.brirator.core.common.util.permission.PermissionChecker;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {

    /**
     * Keyed by subscriber class and written only during static initialization.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<>();

        // Handler names are matched as strings against the class, so renaming a handler means
        // changing its name here too.
        putIndex(new SimpleSubscriberInfo(PermissionChecker.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSdkCheckPermisionEvent", PermissionEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MediaPicker.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
        }));

        // Priority Integer.MAX_VALUE delivers this handler before any lower-priority
        // LifecycleEvent subscriber on the same thread mode. The final false makes it non-sticky.
        putIndex(new SimpleSubscriberInfo(EventManager.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN, Integer.MAX_VALUE, false),
        }));

        putIndex(new SimpleSubscriberInfo(SdkLaunchActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSdkEvent", BaseEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onObbEvent", ObbEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A second entry for the same class would replace the earlier one.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for any class not listed above.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return SUBSCRIBER_INDEX.get(subscriberClass);
    }
}
