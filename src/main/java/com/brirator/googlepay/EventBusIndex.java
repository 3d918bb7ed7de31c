/*
 * Gives EventBus a prebuilt lookup of GooglePayManager's subscriber methods, so registering that
 * class can use this table instead of scanning its annotations. A static block fills one map from
 * subscriber class to its info when the class loads, and getSubscriberInfo only reads that map,
 * returning null for any class not entered.
 */
package com.brirator.googlepay;

import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.event.RoleEvent;
import com.brirator.core.event.payment.OrderInfo;
import com.brirator.core.event.payment.PaymentRequest;
import com.brirator.core.event.payment.ResultEvent;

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

    // The true flag lets EventBus also look at superclasses; each entry's method name, event type
    // and MAIN thread mode must match a @Subscribe method in GooglePayManager, or the lookup for
    // that method fails.
    putIndex(new SimpleSubscriberInfo(GooglePayManager.class,
            true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLifecycleEvent", LifecycleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkPayEvent", BaseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCreateOrderResultEvent", PaymentRequest.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotifyServerResultEvent", OrderInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPostSubsStatusDataResultEvent", ResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPostSkuDataResultEvent", ResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateRoleInfoEvent", RoleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSdkEvent", BaseEvent.class, ThreadMode.MAIN),
    }));

  }

  private static void putIndex(SubscriberInfo info) {
    // Keyed by subscriber class, so a second info for the same class would replace the first.
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
