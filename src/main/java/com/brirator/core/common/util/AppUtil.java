/*
 * Holds the application context and a record of live Activities that callers keep current through
 * addActivity and destroyActivity. The current Activity follows the latest resumed one. When it is
 * destroyed, the current Activity falls back to the last one added. A separate game Activity can
 * be set, and it is cleared when that Activity is destroyed. The class also hands out increasing
 * request codes, formats the signing-certificate digest and opens the store page. init must run
 * first, because DebugUtils, PreferenceUtil and ResourceUtil read getApplicationContext.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Process;
import android.util.Base64;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用上下文与Activity栈
 */
public class AppUtil {
    private static Context applicationContext;
    /**
     * Activities are kept in the order they were added; the last element becomes current when the
     * current one is destroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * Weak references never keep an Activity alive on their own; get() returns null once the
     * Activity has been collected.
     */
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
        // A non-resumed Activity still becomes current when none is set yet, for example the first
        // Activity, which is recorded before any resume.
        if (resumed || currentActivity.get() == null) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    public static void destroyActivity(Activity activity) {
        activities.remove(activity);
        if (currentActivity.get() == activity) {
            // Falls back to the most recently added Activity still in the list, or to null if the
            // list is now empty.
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
        // Loops over a copy, so the list itself can change while the Activities are finishing
        // without breaking the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        Process.killProcess(Process.myPid());
    }

    /**
     * Request codes stay below 0x10000, in two ranges that PickType's codes keep clear of.
     */
    private static int permissionRequestCode = 0x1000;
    /**
     * Activity codes start at 0x4000 (16384), and the permission counter starts at 0x1000 (4096),
     * so permission codes reach the activity range only after 12288 calls.
     */
    private static int activityRequestCode = 0x4000;

    /**
     * synchronized so two threads never receive the same code; it returns the current value and
     * then increments it, so the first call gives 0x1000.
     */
    public static synchronized int getPermissionRequestCodeByIncrement() {
        return permissionRequestCode++;
    }

    public static synchronized int getActivityRequestCodeByIncrement() {
        return activityRequestCode++;
    }

    /**
     * 去掉首尾空白，null返回""
     */
    public static String gTrim(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * 去掉末尾的逗号
     */
    public static String cutLastComma(String text) {
        if (text == null) {
            return "";
        }
        // Strips every trailing comma, so "a,b,," becomes "a,b", and a string made only of commas
        // becomes empty.
        while (text.endsWith(",")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * 签名证书的SHA1，形如AA:BB:...
     */
    public static String getSHA1(Application application) {
        byte[] digest = signatureDigest(application, "SHA1");
        if (digest == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // The separator goes before every byte except the first, so a 20-byte SHA1 gives 20
            // upper-case pairs joined by 19 colons.
            if (hex.length() > 0) {
                hex.append(':');
            }
            // Masking with 0xff turns the signed byte into 0..255, so -1 prints as FF rather than
            // as a negative number.
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * 签名证书SHA1的Base64，即Facebook所需的Key Hash
     */
    public static String getKeyHash(Application application) {
        byte[] digest = signatureDigest(application, "SHA1");
        // NO_WRAP keeps the Base64 on one line; if no digest can be made, "" is returned instead
        // of null.
        return digest == null ? "" : Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    private static byte[] signatureDigest(Application application, String algorithm) {
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Only the first signature is hashed; a missing or empty array returns null, which
            // both callers turn into "".
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            return MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isClazzExist(String className) {
        return SystemUtil.isClazzExist(className);
    }

    /**
     * 设备上是否有Google Play服务
     */
    public static boolean isSupportGoogleServices(Activity activity) {
        // Only checks that the package is installed, not which version it is; a null Activity
        // gives false.
        return activity != null && ResourceUtil.isAppInstalled(activity, "com.google.android.gms");
    }

    /**
     * 打开应用在Google Play的详情页，没有商店时用浏览器打开
     */
    public static void openMarketDetailPage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme is tried first. If no app handles it, the web URL is tried, and if
            // that also has no handler, the failure is only logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                Logger.e("no activity to open the market page");
            }
        }
    }
}
