/*
 * Sets what the remote config holds before the class runs, so the SDK's fetch at start sees those
 * values. getConfig returns a present key's value as a long, or the given default when the key is
 * missing. The abkey_ entries also reach every request's basic info as one abTestFlag string; the
 * other key does not.
 */
package com.brirator.firebase;

import static org.junit.Assert.assertEquals;

import com.brirator.TestSupport;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.sdk.LySDKManager;
import com.brirator.task.request.SimpleRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /** What the remote config server holds when the app starts and fetches. */
    @BeforeClass
    public static void remoteValues() {
        Map<String, Object> values = new HashMap<>();
        // Stored as an int but read back as the long 80.
        values.put("max_level", 80);
        values.put("abkey_b", "2");
        values.put("abkey_a", "1");
        values.put("other", "x");
        FirebaseRemoteConfig.setRemoteValues(values);
    }

    @Test
    public void getConfigGivesRemoteValueOrDefaultAndAbKeysReachTheRequestsBasicInfo() {
        LySDKManager sdk = LySDKManager.getInstance();
        assertEquals(80L, sdk.getConfig("max_level", FirebaseRemoteConfigHelper.LONG, 10L));
        // A key the server lacks gives back the default.
        assertEquals(10L, sdk.getConfig("min_level", FirebaseRemoteConfigHelper.LONG, 10L));

        // The flag lists abkey_a before abkey_b and leaves out "other".
        String flag = "\"abTestFlag\":\"abkey_a=1&abkey_b=2\"";
        // The flag appears only after the fetch completes, so the test polls a freshly serialised
        // request until it holds it.
        TestSupport.await(() -> GsonUtil.getInstance().toJson(new SimpleRequest()).contains(flag));
    }
}
