/*
 * Sends the SDK's events through one EventBus that is built only after the subscriber indexes have
 * been gathered. Until installEventBus runs, register and postEvent just queue their arguments in
 * pendingSubscribers and pendingEvents. installEventBus then builds the bus from the shared
 * builder, registers the queued subscribers and posts the queued events, oldest first.
 * initEventListener runs these steps in order: it adds the core index, registers the internal
 * instance, loads the listener classes and indexes named in the sdk_event_listeners resource, and
 * installs the bus. That instance also subscribes to LifecycleEvent and handles activity, focus,
 * permission and application-start phases.
 */
package com.brirator.core.event;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.event.type.AppLifecycleEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventManager {
    /**
     * Null until installEventBus runs; while it is null, register queues and unregister edits the
     * queue.
     */
    private static volatile EventBus eventBus;
    private static volatile EventBusBuilder eventBusBuilder;
    /**
     * Goes true only after the queued events have been posted, so postEvent queues until the
     * backlog is gone.
     */
    private static volatile Boolean installed = false;
    /**
     * installEventBus empties this from the front, so queued subscribers register in the order
     * they arrived.
     */
    private static List<Object> pendingSubscribers = new ArrayList<>();
    /**
     * Also the lock that postEvent and installEventBus share.
     */
    private static List<Object> pendingEvents = new ArrayList<>();

    /**
     * Before installEventBus this is the default bus, which is not kept: register still queues,
     * and installEventBus builds the bus that is kept.
     */
    private static EventBus getEventBus() {
        if (eventBus == null) {
            return EventBus.getDefault();
        }
        return eventBus;
    }


    /**
     * An index counts only if it is added before installEventBus calls build. The builder is
     * created by whichever of the two methods runs first.
     */
    public static void addIndex(SubscriberInfoIndex index) {
        if (eventBusBuilder == null) {
            eventBusBuilder = EventBus.builder();
        }
        eventBusBuilder.addIndex(index);
    }

    /**
     * Names come from a comma-separated string resource with its trailing comma cut off. An empty
     * value stops startup with a RuntimeException.
     */
    private static void loadIndexes(){
        String stringRes = ResourceUtil.findStringByName("sdk_event_listeners");
        String depends = AppUtil.cutLastComma(AppUtil.gTrim(stringRes));
        if(TextUtils.isEmpty(depends)) throw new RuntimeException("请设置sdk_event_listeners");
        String[] clzSplit = TextUtils.split(depends,",");
        for (String c : clzSplit) {
            // The index is looked up in the listener's package. For "com.a.b.Listener" the last
            // dot is at 7, substring(0, 8) gives "com.a.b.", and the index is
            // "com.a.b.EventBusIndex". A name with no dot gives just "EventBusIndex".
            int i = c.lastIndexOf(".");
            String indexClassName = c.substring(0,i+1).concat("EventBusIndex");
            addIndexByClassName(indexClassName);

            if(!TextUtils.isEmpty(c)){
                try {
                    // Calls the static no-arg getInstance and discards the result. The bus is not
                    // built yet, so any register it triggers is queued. Any failure is logged and
                    // the loop moves on.
                    Class aClass = Class.forName(c);
                    Method getInstanceMethod = aClass.getMethod("getInstance");
                    getInstanceMethod.invoke(null);
                } catch (Exception e) {
                    Log.e("LyLog","listener：" + c);
                    e.printStackTrace();
                }
            }
        }
    }

    private EventManager() {
    }

    public static void cancelEventDelivery(Object event) {
        getEventBus().cancelEventDelivery(event);
    }

    /**
     * Creates the index with its no-arg constructor. A missing class, or one that is not a
     * SubscriberInfoIndex, is logged and skipped, and startup goes on without it.
     */
    private static void addIndexByClassName(String subscriberInfoIndexClazz){
        try {
            Class indexCls = Class.forName(subscriberInfoIndexClazz);
            SubscriberInfoIndex aInstance =
                    (SubscriberInfoIndex)indexCls.newInstance();
            EventManager.addIndex(aInstance);
        } catch (Exception e) {
            Log.e("LyLog","subscriberInfoIndexClazz：" + subscriberInfoIndexClazz);
            e.printStackTrace();
        }
    }

    /**
     * Order matters: every addIndex must come before installEventBus builds the bus, and the
     * registers here are queued until then.
     */
    public static void initEventListener(){

        addIndexByClassName("com.brirator.core.EventBusIndex");

        EventManager.register(InstanceHolder.INSTANCE);
        PermissionChecker.getInstance().registerToEventManager();
        loadIndexes();
        installEventBus();
    }


    /**
     * Calling this again builds a new bus, but the queues are already empty then, so subscribers
     * of the earlier bus are not carried over.
     */
    public static void installEventBus() {
        if (eventBusBuilder == null) {
            eventBusBuilder = EventBus.builder();
        }
        eventBus = eventBusBuilder.build();
        // register now finds eventBus set and registers directly. A subscriber queued twice causes
        // EventBus's already-registered exception, which register swallows.
        while (!pendingSubscribers.isEmpty()) {
            EventManager.register(
                    pendingSubscribers.remove(0));
        }
        // Other threads' posts wait for the drain, so none joins the queue after it.
        synchronized (pendingEvents) {
            while (!pendingEvents.isEmpty()) {
                eventBus.post(pendingEvents.remove(0));
            }
            installed = true;
        }

    }

    /**
     * Posts the given event to the event bus.
     */
    public static void postEvent(Object o) {
        // The unlocked check is the fast path once installed. Inside the lock the flag is read
        // again, because installEventBus may have finished meanwhile; then the event is posted,
        // not queued.
        if (!installed) {
            synchronized (pendingEvents) {
                if (!installed) {
                    pendingEvents.add(o);
                    return;
                }
            }
        }
        eventBus.post(o);
    }

    /**
     * Posts the given event to the event bus and holds on to the event (because it is sticky).
     * The most recent sticky event of an event's type is kept in memory for future access by subscribers.
     * <p>
     * 粘性事件表示：在所有订阅者订阅事件前就发送了事件，订阅者在订阅后依然能接收到粘性事件的分发。
     */
    public static void postStickyEvent(Object e) {
        // Sticky events are never queued, so posting one before installEventBus fails instead of
        // waiting.
        if (eventBus == null) {
            throw new RuntimeException("mEventBus 为空，请检查逻辑是否有误");
        }
        eventBus.postSticky(e);
    }

    public static void register(Object subscriber) {
        try {
            if (subscriber == null) {
                Logger.e("subscriber订阅者不能为空");
                return;
            }
            // EventBus errors, such as an object with no @Subscribe methods or one already
            // registered, are caught below and only printed.
            if (eventBus != null) {
                getEventBus().register(subscriber);
            } else {
                //如果eventBus没有准备好，先缓存起来
                EventManager.pendingSubscribers.add(subscriber);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Unregisters the given subscriber from all event classes.
     */
    public static void unregister(Object subscriber) {
        if (subscriber != null) {
            try {
                // A subscriber still queued for installEventBus leaves the queue.
                if (eventBus == null) {
                    // Removes only the first matching entry; before the bus exists there is
                    // nothing else to undo.
                    pendingSubscribers.remove(subscriber);
                    return;
                }
                getEventBus().unregister(subscriber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Highest priority on the main thread, so it runs before lower-priority main-thread
     * subscribers. A null event type makes the switch throw.
     */
    @Subscribe(priority = Integer.MAX_VALUE, threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        AppLifecycleEvent lifeType = event.getLifecycleEventType();
        Activity activity = event.getActivity();

        Logger.d("lifeType:" + lifeType);

        switch (lifeType) {
            // No break: creating a game activity also falls through to the locale change done for
            // SDK activities.
            case onGameActivityCreate:
                AppUtil.setGameActivity(activity);
            case onSdkActivityCreate:
                ResourceUtil.changeLocale(activity, null);
                break;
            case onGameWindowFocusChanged:
            case onSdkWindowFocusChanged:
                // The navigation bar is hidden only when focus is gained; losing focus does
                // nothing.
                if (event.isHasFocus()) {
                    ScreenUtil.getInstance(activity).hideNavigationBar(activity.getWindow());
                }
                break;
            case onGameActivityResume:
                AppUtil.setGameActivity(activity);
                PermissionChecker.getInstance().onResume(activity);
                break;
            case onSdkActivityResume:
                PermissionChecker.getInstance().onResume(activity);
                break;
            case onGameActivityStart:
                AppUtil.setGameActivity(activity);
                break;
            case onRequestPermissionsResult:
                PermissionChecker.getInstance().onRequestPermissionsResult(event.getRequestCode(), event.getPermissions(), event.getGrantResults());
                break;
            // Logs, in one message, the package name, app version name, fixed SDK version, SHA1
            // and key hash. If the package lookup fails, the version line is left out and the rest
            // still logs.
            case onApplicationCreate:
                StringBuilder sb = new StringBuilder();
                sb.append(" \n \t PackageName->").append(event.getApplication().getPackageName());
                try {
                    PackageInfo packageInfo = event.getApplication().getPackageManager().getPackageInfo(event.getApplication().getPackageName(), 0);
                    sb.append("\n \t APK_VERSION_NAME->").append(packageInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                sb.append("\n \t SDK_VERSION_NAME->").append("2.0.0").append("\n \t SHA1->").append(AppUtil.getSHA1(event.getApplication())).append("\n \t KeyHash->").append(AppUtil.getKeyHash(event.getApplication()));
                Log.d("LyLog", sb.toString());


                if(DebugUtils.getInstance().isEnableLog()) {
                    // The class is checked by name first, so AdjustManager is only touched when it
                    // is present at runtime.
                    if(AppUtil.isClazzExist("com.brirator.adjust.AdjustManager")) {
                        AdjustManager.LogGoogleAdId(event.getApplication());
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Holder idiom: the single EventManager is created on first access to INSTANCE, which
     * initEventListener registers.
     */
    private static class InstanceHolder {
        private static final EventManager INSTANCE = new EventManager();
    }


}
