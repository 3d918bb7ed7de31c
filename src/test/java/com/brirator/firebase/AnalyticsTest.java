/*
 * Follows one game session from launch to check that the SDK's results reach Firebase Analytics as
 * logged events and user properties. The game activity is built from the intent the launch
 * activity starts. Init success, guest login, a role's login and level-up, a custom event and ad
 * properties are each found in the recorded analytics. The backend is then stopped and init is run
 * again, so it fails and logs that failure. All steps share the LySDKManager singleton and run in
 * order: the role steps need the guest's uid, and the event's roleId needs the role login.
 */
package com.brirator.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.util.Pair;

import androidx.collection.ArrayMap;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.app.SdkLaunchActivity;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.event.type.Platform;
import com.brirator.htmlbridge.webview.HtmlBridgeActivity;
import com.brirator.sdk.LySDKManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void sdkResultsLoginRolesAndAdPropertiesReachAnalytics() {
        BackendServer server = TestSupport.startBackend();
        SdkLaunchActivity launch = Robolectric.buildActivity(SdkLaunchActivity.class).setup().get();
        HtmlBridgeActivity game = Robolectric.buildActivity(HtmlBridgeActivity.class,
                shadowOf(launch).getNextStartedActivity()).setup().get();
        LySDKManager sdk = LySDKManager.getInstance();

        // Null callbacks: results are checked only through what analytics records.
        sdk.init(game, null, null);
        TestSupport.await(() -> event("sdkInitSuccess") != null);

        sdk.login(game, Platform.GUEST);
        // The guest login finishes in the background; it is done once analytics has a user id,
        // which is the guest's uid.
        TestSupport.await(() -> FirebaseAnalytics.getUserId() != null);
        String uid = FirebaseAnalytics.getUserId();

        // The role login logs "login" with its level as a string and sets roleId as a user
        // property.
        sdk.onLoginServerSuc(role(uid, 5));
        assertEquals("5", event("login").getString("lv"));
        assertEquals("r1", FirebaseAnalytics.getUserProperties().get("roleId"));
        sdk.updateRoleInfo(role(uid, 7));
        // A new level in updateRoleInfo logs level_up with that level.
        assertEquals("7", event("level_up").getString("lv"));

        sdk.trackEvent("tutorial_done", "tok1", Collections.singletonMap("step", "3"));
        TestSupport.await(() -> event("tutorial_done") != null);
        assertEquals("3", event("tutorial_done").getString("step"));
        // Custom events also get the current role's id added to their parameters.
        assertEquals("r1", event("tutorial_done").getString("roleId"));

        ArrayMap<String, String> adProperties = new ArrayMap<>();
        adProperties.put("ad_source", "organic");
        sdk.setAdUserProperty(adProperties);
        TestSupport.await(() -> "organic".equals(FirebaseAnalytics.getUserProperties().get("ad_source")));

        // Stopping the server first makes the second init fail.
        server.stop();
        sdk.init(game, null, null);
        TestSupport.await(() -> event("sdkInitFail") != null);
    }

    private static RoleInfo role(String uid, int level) {
        return new RoleInfo.Builder().platformUId(uid).serverId("s1").roleId("r1").roleLevel(level).build();
    }

    /** The parameters of the last event logged under this name, or null. */
    private static Bundle event(String name) {
        // The loop keeps the last match, so repeated names give the newest parameters, and no
        // match gives null.
        Bundle params = null;
        for (Pair<String, Bundle> e : FirebaseAnalytics.getLoggedEvents()) {
            if (e.first.equals(name)) {
                params = e.second;
            }
        }
        return params;
    }
}
