/*
 * Looks up app resources by name at runtime through Resources.getIdentifier, which returns 0 when
 * nothing matches, and turns that 0 into a fallback for each type. Overloads that take no Context
 * use AppUtil's application context, so AppUtil.init must come first. The class also reads
 * manifest meta-data, switches the resource locale, checks installed packages and exposes the
 * app's name, icon and resources.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 按名称查找资源，找不到时：字符串为""，字符串数组为null，整数和颜色为0，drawable id为-1
 */
public class ResourceUtil {

    private static Context context() {
        return AppUtil.getApplicationContext();
    }

    /**
     * Searches under this app's package name only; a result of 0 means there is no resource with
     * that type and name.
     */
    private static int findIdByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String findStringByName(String name) {
        return findStringByName(context(), name);
    }

    public static String findStringByName(Context context, String name) {
        int id = findIdByName(context, name, "string");
        return id == 0 ? "" : context.getResources().getString(id);
    }

    public static int findStringIdByName(String name) {
        return findIdByName(context(), name, "string");
    }

    public static String[] findStringArrayByName(String name) {
        int id = findIdByName(context(), name, "array");
        return id == 0 ? null : context().getResources().getStringArray(id);
    }

    public static boolean findBoolByName(String name, boolean defValue) {
        int id = findIdByName(context(), name, "bool");
        return id == 0 ? defValue : context().getResources().getBoolean(id);
    }

    public static int findIntegerByName(String name) {
        return findIntegerByName(context(), name);
    }

    public static int findIntegerByName(Context context, String name) {
        int id = findIdByName(context, name, "integer");
        return id == 0 ? 0 : context.getResources().getInteger(id);
    }

    public static int findDrawableIdByName(String name) {
        int id = findIdByName(context(), name, "drawable");
        // Returns -1 rather than 0 for a missing drawable, unlike the other int lookups here,
        // which return 0.
        return id == 0 ? -1 : id;
    }

    public static Drawable findDrawableByName(String name) {
        int id = findIdByName(context(), name, "drawable");
        return id == 0 ? null : context().getResources().getDrawable(id, null);
    }

    public static int findColorByName(String name) {
        int id = findIdByName(context(), name, "color");
        return id == 0 ? 0 : context().getResources().getColor(id, null);
    }

    /**
     * 应用此语言(为空时用系统默认语言)并返回该context
     */
    public static Context changeLocale(Context context, String locale) {
        // A null or empty tag means the system default; Locale.forLanguageTag expects hyphenated
        // tags such as "zh-CN".
        Locale target = TextUtils.isEmpty(locale) ? Locale.getDefault() : Locale.forLanguageTag(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // The configuration is changed only when the first locale differs. updateConfiguration
        // changes the context's Resources in place, so the same context is returned.
        if (!target.equals(config.getLocales().get(0))) {
            config.setLocale(target);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return context;
    }

    public static Locale getAppLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    private static Bundle metaData() {
        try {
            ApplicationInfo info = context().getPackageManager().getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            // Both a missing meta-data block and an unknown package give an empty Bundle, so the
            // getters below never see null.
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * 整数类的meta-data，缺省为0
     */
    public static long getApplicationLongMetaData(String name) {
        Object value = metaData().get(name);
        // Any Number is accepted and truncated, so a float 3.7 becomes 3; a string or other type
        // gives 0.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public static int getApplicationIntMetaData(String name) {
        // The cast narrows the long, so values outside int range wrap; for example, 4294967297
        // becomes 1.
        return (int) getApplicationLongMetaData(name);
    }

    public static String getApplicationMetaData(String name) {
        Object value = metaData().get(name);
        // Any type is turned into text, so an integer 5 comes back as "5"; only an absent key
        // gives "".
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getApplicationMetaBooleanData(String name) {
        // Bundle.getBoolean returns false both for an absent key and for a value that is not a
        // boolean.
        return metaData().getBoolean(name, false);
    }

    /**
     * 已安装应用的versionCode，未安装为0
     */
    public static int getApkVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // 0 is also the answer for a package that is not installed, so a package whose version
            // is 0 looks absent.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName() {
        // loadLabel returns a CharSequence; String.valueOf turns it into plain text.
        return String.valueOf(context().getApplicationInfo().loadLabel(context().getPackageManager()));
    }

    public static int getAppIcon() {
        return context().getApplicationInfo().icon;
    }

    public static Resources getAppResources() {
        return context().getResources();
    }

    public static Bitmap decodeBitmap(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }
}
