/*
 * Stand-in for Firebase Remote Config, which is not served here and has no server to fetch from. It keeps
 * the defaults the app sets and the "remote" values a test or run sets through setRemoteValues;
 * fetchAndActivate activates those remote values.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /**
     * What the server would answer to the next fetch. Set only through setRemoteValues.
     */
    private static Map<String, String> remoteValues = new HashMap<>();

    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * For tests and runs: sets the values the remote server holds, replacing any set before. They
     * reach getAll only after the next fetchAndActivate. Values are kept as their string form; a byte[]
     * is read as UTF-8.
     */
    public static void setRemoteValues(Map<String, ?> values) {
        synchronized (INSTANCE) {
            remoteValues = toStrings(values);
        }
    }

    /**
     * Accepted and completed at once. The minimum fetch interval is not applied: every
     * fetchAndActivate fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Fetches the remote values and activates them in place of the previously activated ones. Always
     * succeeds; the result tells whether the activated values changed.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        boolean changed = !activated.equals(remoteValues);
        activated = new HashMap<>(remoteValues);
        return Tasks.forResult(changed);
    }

    /**
     * The defaults overlaid by the activated values.
     */
    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, String> merged = new HashMap<>(defaults);
        merged.putAll(activated);
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : merged.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return all;
    }

    /**
     * Replaces all defaults with the given ones.
     */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults = toStrings(defaults);
        return Tasks.forResult(null);
    }

    private static Map<String, String> toStrings(Map<String, ?> values) {
        Map<String, String> strings = new HashMap<>();
        if (values == null) {
            return strings;
        }
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            strings.put(entry.getKey(), value instanceof byte[]
                    ? new String((byte[]) value, StandardCharsets.UTF_8)
                    : String.valueOf(value));
        }
        return strings;
    }
}
