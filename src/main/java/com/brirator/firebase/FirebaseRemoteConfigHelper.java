/*
 * Wraps Firebase Remote Config in a singleton that must be initialized before reads. init sets the
 * minimum fetch interval and starts an asynchronous fetch-and-activate. On success it stores every
 * abkey_ entry as a sorted key=value string joined by & under the abTestFlag preference, and
 * removes that preference when there are none. The getters and setDefaults check the initialized
 * flag and, when init has not run, return a fallback or do nothing. getConfig converts a value
 * according to one of the ValueTypes names.
 */
package com.brirator.firebase;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.PreferenceUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfigHelper {

    /**
     * Type names accepted by getConfig; any other string is read as a string.
     */
    public static final String STRING = "STRING";
    public static final String LONG = "LONG";
    public static final String DOUBLE = "DOUBLE";
    public static final String BOOLEAN = "BOOLEAN";
    public static final String BYTEARRAY = "BYTEARRAY";

    /**
     * Source-only annotation that limits the type argument to the five names above during lint
     * checks.
     */
    @StringDef({STRING, LONG, DOUBLE, BOOLEAN, BYTEARRAY})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ValueTypes {}

    private FirebaseRemoteConfig remoteConfig;
    /**
     * Set at the start of init, before the fetch completes, so reads soon after init may still see
     * defaults or previously activated values.
     */
    private boolean initialized;

    /**
     * 初始化
     */
    public void init(Context context){
        // Repeated calls, such as several application-create events, are ignored.
        if (initialized) return;

        initialized = true;

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // 如果是 Debug 模式，则需要 0，每次都请求
        long timeout = 1800;
        // The 1800-second (30-minute) interval throttles fetches; debug mode, or a true
        // CONFIG_STALE flag in the default shared preferences, lowers it to 0.
        if (DebugUtils.getInstance().isDebugMode()
                || PreferenceManager.getDefaultSharedPreferences(context).getBoolean("CONFIG_STALE", false)
        ) {
            timeout = 0;
        }
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        settingsBuilder.setMinimumFetchIntervalInSeconds(timeout);      // 单位：秒
        FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();
        // The settings are applied asynchronously, and the fetch below starts without waiting for
        // them.
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                Logger.d("fetch remote config:" + task.isSuccessful());

                if (task.isSuccessful()) {
                    StringBuilder abTestFlags = new StringBuilder();
                    Set<String> keys = remoteConfig.getAll().keySet();
                    // A TreeSet in natural string order sorts the keys so the flag string is
                    // stable: abkey_b=1 and abkey_a=2 give abkey_a=2&abkey_b=1.
                    Set<String> sortedKeySet = new TreeSet<>(new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            return o1.compareTo(o2);
                        }
                    });
                    sortedKeySet.addAll(keys);
                    for (String key : sortedKeySet) {
                        if (key.startsWith("abkey_")) {
                            abTestFlags.append(key)
                                    .append("=")
                                    .append(remoteConfig
                                    .getAll().get(key).asString())
                                    .append("&");
                        }
                    }
                    // Each matched entry ends with an &, which is cut off here; with no abkey_
                    // entries the builder is empty and the old preference is removed.
                    if (abTestFlags.length() > 1) {
                        String flags = abTestFlags.subSequence(0, abTestFlags.length()-1).toString();
                        abTestFlags.setLength(0);
                        PreferenceUtil.setString("abTestFlag", flags);
                    } else {
                        PreferenceUtil.remove("abTestFlag");
                    }

                }

            }
        });
    }

    /**
     * Before init this returns an empty map instead of touching the unset remoteConfig.
     */
    public Map<String, FirebaseRemoteConfigValue> getAllConfigs() {
        if (checkNotInitialized()) return Collections.emptyMap();
        return remoteConfig.getAll();
    }

    /**
     * 获取 key 对应的配置，支持类型定义
     *
     * @param key  key
     * @param type 值类型
     * @return Object
     */
    public Object getConfig(String key, @ValueTypes String type, Object def) {
        // checkNotInitialized returns true when init has not run. In that case an error is logged
        // and def is returned.
        if (checkNotInitialized()) return def;

        // A key missing from both the fetched values and the defaults returns def.
        if (remoteConfig.getAll().get(key) == null) return def;

        // type chooses the conversion: a stored "42" read with LONG gives 42L, and read with
        // STRING gives "42"; an unknown or null type falls through to asString.
        if (LONG.equals(type)) {
            return remoteConfig.getAll().get(key).asLong();
        }
        else if (DOUBLE.equals(type)) {
            return remoteConfig.getAll().get(key).asDouble();
        }
        else if (BYTEARRAY.equals(type)) {
            return remoteConfig.getAll().get(key).asByteArray();
        }
        else if (BOOLEAN.equals(type)) {
            return remoteConfig.getAll().get(key).asBoolean();
        }
        else {
            return remoteConfig.getAll().get(key).asString();
        }
    }

    /**
     * 设置默认值
     *
     * @param defaults 要设置的字段
     */
    public void setDefaults(Map<String, Object> defaults) {
        // Before init the defaults are dropped, with only the error log.
        if (checkNotInitialized()) return;

        remoteConfig.setDefaultsAsync(defaults);
    }

    private FirebaseRemoteConfigHelper() {
    }

    /**
     * Returns true and logs an error when init has not run, so callers can return early.
     */
    private boolean checkNotInitialized() {
        boolean flag = !initialized;
        if (flag) {
            Logger.e("请先调用 init 方法！");
        }

        return flag;
    }

    public static FirebaseRemoteConfigHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class creates the helper lazily on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final FirebaseRemoteConfigHelper INSTANCE = new FirebaseRemoteConfigHelper();
    }
}
