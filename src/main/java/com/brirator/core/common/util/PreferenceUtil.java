/*
 * A thin wrapper over one private SharedPreferences file. The file is fetched on every call
 * through AppUtil's application context, so AppUtil.init must run before any call. Writes use
 * apply(), which updates memory at once and saves to disk in the background. Booleans default to
 * false unless a default is passed.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences，未保存的字符串读出为""
 */
public class PreferenceUtil {
    private static final String NAME = "brirator_sdk";

    private static SharedPreferences prefs() {
        return AppUtil.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
