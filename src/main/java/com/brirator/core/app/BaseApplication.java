/*
 * Sets up shared app utilities and the locale, tracks every activity through lifecycle callbacks,
 * and makes the SdkLaunchActivity flow run before any other activity is used. attachBaseContext
 * initializes AppUtil and then calls the attachBaseSdkContext hook. onCreate registers this object
 * as its own lifecycle listener, enables logging, starts the event listeners, posts an
 * application-create event and finally calls onSdkCreate. Subclasses supply the two abstract
 * hooks, which each run after the base setup of their stage. The memory callbacks only log, using
 * a table of trim-level descriptions.
 */
package com.brirator.core.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.multidex.MultiDex;

import com.brirator.core.event.type.AppLifecycleEvent;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ResourceUtil;

public abstract class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Maps each ComponentCallbacks2 trim level to the description that onTrimMemory logs; a level
     * missing from the map is logged as null.
     */
    static ArrayMap<Integer, String> trimMemoryDescriptions = new ArrayMap<>();

    static {
        trimMemoryDescriptions.put(TRIM_MEMORY_RUNNING_MODERATE, "TRIM_MEMORY_RUNNING_MODERATE: 内存不足(后台进程超过5个)，并且该进程优先级比较高，需要清理内存");
        trimMemoryDescriptions.put(TRIM_MEMORY_RUNNING_LOW, "TRIM_MEMORY_RUNNING_LOW: 内存不足(后台进程不足5个)，并且该进程优先级比较高，需要清理内存");
        trimMemoryDescriptions.put(TRIM_MEMORY_RUNNING_CRITICAL, "TRIM_MEMORY_RUNNING_CRITICAL: 内存不足(后台进程不足3个)，并且该进程优先级比较高，需要清理内存");
        trimMemoryDescriptions.put(TRIM_MEMORY_UI_HIDDEN, "TRIM_MEMORY_UI_HIDDEN: 内存不足，并且该进程的UI已经不可见了");
        trimMemoryDescriptions.put(TRIM_MEMORY_BACKGROUND, "TRIM_MEMORY_BACKGROUND: 内存不足，并且该进程是后台进程");
        trimMemoryDescriptions.put(TRIM_MEMORY_MODERATE, "TRIM_MEMORY_MODERATE: 内存不足，并且该进程在后台进程列表的中部");
        trimMemoryDescriptions.put(TRIM_MEMORY_COMPLETE, "TRIM_MEMORY_COMPLETE: 内存不足，并且该进程在后台进程列表最后一个，马上就要被清理");
    }

    /**
     * 是否运行过引导Activity
     */
    public boolean hasRunSdkLaunchActivity;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed by hand only below Lollipop, because from Lollipop on the runtime
        // loads secondary dex files itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MultiDex.install(this);
        }

        // changeLocale may return null, and then AppUtil is initialized with the original base
        // context; the subclass hook below always receives the unlocalized base.
        Context context = ResourceUtil.changeLocale(base, null);
        AppUtil.init(context == null ? base : context);
        attachBaseSdkContext(base);
    }

    public abstract void attachBaseSdkContext(Context context);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Logger.e("MEMORYRESTART->activity:" + activity.getLocalClassName());
        }
        AppUtil.addActivity(activity, false);

        // The flag is set once the launch activity itself is created. Until then, every other
        // created activity starts SdkLaunchActivity in a new task, carrying that activity's intent
        // extras with isDelay set to false, so the launch flow runs first; the original activity
        // is not finished here.
        if (activity instanceof SdkLaunchActivity) {
            hasRunSdkLaunchActivity = true;
        }
        if (!hasRunSdkLaunchActivity) {
            Intent startIntent = new Intent(this, SdkLaunchActivity.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startIntent.putExtras(activity.getIntent());
            startIntent.putExtra("isDelay", false);
            activity.startActivity(startIntent);
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppUtil.destroyActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the resumed callback passes true to addActivity; the created and started callbacks
        // pass false.
        AppUtil.addActivity(activity, true);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppUtil.addActivity(activity, false);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both the current activity and its window are checked for null before the navigation bar
        // is hidden, since a configuration change can arrive while no activity is tracked.
        if (AppUtil.getCurrentActivity() != null && AppUtil.getCurrentActivity().getWindow() != null) {
            ScreenUtil.getInstance(this).hideNavigationBar(AppUtil.getCurrentActivity().getWindow());
        }
        ResourceUtil.changeLocale(this, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // attachBaseContext normally initializes AppUtil already; this covers the case where that
        // did not happen.
        if (AppUtil.getApplicationContext() == null) {
            AppUtil.init(this);
        }

        registerActivityLifecycleCallbacks(this);

        // Logging is switched by a boolean resource named sdkLogConfig, with false as the
        // fallback.
        DebugUtils.getInstance().enableLog(ResourceUtil.findBoolByName("sdkLogConfig", false));

        // Event listeners are initialized before the create event is posted, and onSdkCreate runs
        // last so subclasses find logging, listeners and lifecycle tracking already in place.
        EventManager.initEventListener();

        LifecycleEvent onApplicationCreateEvent = new LifecycleEvent.Builder()
                .lifecycleEventType(AppLifecycleEvent.onApplicationCreate)
                .application(this)
                .build();
        EventManager.postEvent(onApplicationCreateEvent);

        onSdkCreate();
    }

    abstract public void onSdkCreate();

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.e("--------onLowMemory--------");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.e("onTrimMemory->" + level + " des->" + trimMemoryDescriptions.get(level));
    }
}
