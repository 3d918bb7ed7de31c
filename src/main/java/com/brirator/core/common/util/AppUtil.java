package com.brirator.core.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用上下文与Activity栈
 */
public class AppUtil {
    private static Context applicationContext;
    private static final List<Activity> activities = new ArrayList<>();
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static WeakReference<Activity> gameActivity = new WeakReference<>(null);

    public static void init(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * 记录Activity，resumed为true时它成为当前Activity
     */
    public static void addActivity(Activity activity, boolean resumed) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        if (resumed || currentActivity.get() == null) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    public static void destroyActivity(Activity activity) {
        activities.remove(activity);
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(activities.isEmpty() ? null : activities.get(activities.size() - 1));
        }
        if (gameActivity.get() == activity) {
            gameActivity = new WeakReference<>(null);
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static Activity getGameActivity() {
        return gameActivity.get();
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = new WeakReference<>(activity);
    }

    /**
     * 关闭所有Activity并结束进程
     */
    public static void exitGame() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        Process.killProcess(Process.myPid());
    }
}
