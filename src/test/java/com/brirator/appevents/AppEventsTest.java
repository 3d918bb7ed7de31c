/*
 * Drives one long scenario through the SDK facade against a local backend from TestSupport, then
 * counts what each analytics library's test double recorded. State builds up across steps, so each
 * count asserts a running total rather than the effect of one call. The order of calls matters:
 * init must report onInitSuccess before login, and the role must be set before the Sensors role
 * ids can appear. The calls list gathers the game's callbacks and is what login and the awaits
 * read. The helpers only read the recorded lists: reached counts matches, fb finds a Facebook
 * bundle, and sensors formats the newest Sensors event.
 */
package com.brirator.appevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.payment.PayResultEvent;
import com.brirator.core.event.type.Platform;
import com.brirator.htmlbridge.GameStart;
import com.brirator.sdk.LySDKManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The analytics of a player's logins, role, purchase and the game's own events, from the SDK facade
 * through AppEventsManager and DataManager to Facebook, Firebase, Adjust and Sensors; and the Adjust
 * ad id's one upload to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {
    /**
     * Callback names appended in order by GameStart.recorder; login reads only the entry added
     * after its own call, and the list is cleared before the second init so that the old
     * onInitSuccess cannot satisfy the second await.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void loginRoleAndPurchaseEventsReachTheirPlatformsAndTheAdIdIsUploadedOnce() throws Exception {
        // Started before init and stopped in the finally block, so a failed assertion does not
        // leave the server running for the next test.
        BackendServer server = TestSupport.startBackend();
        try {
            GameStart.permissionsGranted();
            GameStart game = GameStart.launch();
            GameStart.playServicesInstalled();
            LySDKManager sdk = LySDKManager.getInstance();
            sdk.init(game.activity, GameStart.recorder(calls), null);
            TestSupport.await(() -> calls.contains("onInitSuccess"));

            // A new guest account: registration; every guest login: guest_login.
            String uid = login(game);
            // Each string is the Facebook, Firebase and Adjust count, in that order.
            assertEquals("1 1 1", reached("registration", "reg1a"));
            assertEquals("1 1 1", reached("guest_login", "gst1a"));
            sdk.sensorsTrack("ev1", new HashMap<>(Collections.singletonMap("a", "1")));
            // With no role yet, the Sensors event carries the uid and a thirdId of 3, and has no
            // serverId, which the helper prints as "-".
            assertEquals("ev1 " + uid + " 3 -", sensors("platformUId", "thirdId", "serverId"));

            // Back a day later: day1_login, once however often the account logs in that day.
            server.backdateFirstJoin(uid, 1);
            assertEquals(uid, login(game));
            assertEquals(uid, login(game));
            assertEquals("1 1 1", reached("day1_login", "d1la"));
            assertEquals("1 1 1", reached("registration", "reg1a"));
            // guest_login has counted all three logins, while registration stayed at one because
            // the account already existed.
            assertEquals("3 3 3", reached("guest_login", "gst1a"));

            // Levels listed in ev_lv_events only.
            sdk.onLoginServerSuc(role(uid, 4));
            sdk.updateRoleInfo(role(uid, 5));
            assertEquals("0 0 0", reached("lv4", "lv4a"));
            assertEquals("1 1 1", reached("lv5", "lv5a"));
            sdk.sensorsTrack("ev2", new HashMap<>(Collections.singletonMap("a", "2")));
            // Once a role is set, Sensors events carry its server and role ids next to the event's
            // own property a.
            assertEquals("ev2 " + uid + " s1 r1 2", sensors("platformUId", "serverId", "roleId", "a"));
            assertEquals("http://127.0.0.1:18080/sa?project=1001", SensorsDataAPI.getServerUrl());

            sdk.trackEvent("tutorial_done", "tut1a", Collections.singletonMap("step", "3"));
            AdjustEvent tutorial = last(Adjust.getTrackedEvents());
            // trackEvent hands its map to Adjust as callback parameters under the given token.
            assertEquals("tut1a {step=3}", tutorial.getEventToken() + " " + tutorial.getCallbackParameters());

            // A paid, verified order: iap_events with its order, amount and currency, and iap_users.
            BillingClient.approveNextPurchase();
            sdk.pay(game.activity, new PayOrder.PayOrderBuilder().productCode("gold60").gameOrderId("g1")
                    .gameExt("ext-g1").amount("0.99").currency("USD").build(), "googlepay");
            TestSupport.await(() -> calls.contains("onPaySuccess[ext-g1]"));
            assertEquals("1 1 1", reached("iap_events", "iap1a"));
            assertEquals("1 1 1", reached("iap_users", "iapu1a"));
            // The iap_events Adjust event is second to last because the iap_users event for the
            // same purchase is tracked after it.
            AdjustEvent iap = Adjust.getTrackedEvents().get(Adjust.getTrackedEvents().size() - 2);
            String order = iap.getOrderId();
            // Adjust receives the platform order id, which starts with PO, not the game's own id
            // g1.
            assertTrue(order, order.startsWith("PO"));
            assertEquals("iap1a 0.99 USD", iap.getEventToken() + " " + iap.getRevenue().floatValue() + " " + iap.getCurrency());
            // fb returns the latest iap_events bundle, which carries the same order id, with
            // amount and currency as strings.
            assertEquals(order + " 0.99 USD", fb("iap_events").getString("orderId") + " "
                    + fb("iap_events").getString("amount") + " " + fb("iap_events").getString("currencyCode"));
            // The same order's result again reaches Adjust no more; a test order reaches no platform.
            EventManager.postEvent(payResult(order, false));
            EventManager.postEvent(payResult("PO-test", true));
            assertEquals("2 2 1", reached("iap_events", "iap1a"));
            assertEquals("2 2 2", reached("iap_users", "iapu1a"));

            // The ad id, known once the game activity resumed, was sent once; the next init sends nothing.
            TestSupport.await(() -> !server.adIdUpdates().isEmpty());
            calls.clear();
            sdk.init(game.activity, GameStart.recorder(calls), null);
            TestSupport.await(() -> calls.contains("onInitSuccess"));
            // Exactly one upload, holding Adjust's current adid, even after the second init.
            assertEquals(Collections.singletonList(Adjust.getAdid()), server.adIdUpdates());
            // The preference flag reads false once the upload and the re-init are done.
            assertFalse(PreferenceUtil.getBoolean("needUpdateAdjustAdId"));
        } finally {
            server.stop();
        }
    }

    /** A guest login from the facade; the platform uid the game is given. */
    private String login(GameStart game) {
        // Taking the size first means an onLogin entry from an earlier login is never read; e.g.
        // an entry "onLogin[42,..." at that index returns "42", the text between the prefix and
        // the first comma.
        int before = calls.size();
        LySDKManager.getInstance().login(game.activity, Platform.GUEST);
        TestSupport.await(() -> calls.size() > before && calls.get(before).startsWith("onLogin["));
        return calls.get(before).substring("onLogin[".length(), calls.get(before).indexOf(','));
    }

    private static RoleInfo role(String uid, int level) {
        // Server s1 and role r1 never change and only the level varies, so the Sensors assertion
        // can match fixed ids.
        return new RoleInfo.Builder().platformUId(uid).serverId("s1").roleId("r1").roleLevel(level).build();
    }

    private static PayResultEvent payResult(String order, boolean testOrder) {
        // Payment and server notification both use code 200, so only the order id and the test
        // flag tell the two posted results apart.
        PaymentResult ok = new PaymentResult(200, "");
        return new PayResultEvent.Builder().paymentResult(ok).notifyServerResult(ok).isTestOrder(testOrder)
                .paymentInfo(new PayInfo.Builder().platformOrderId(order).amount("0.99").currency("USD").build()).build();
    }

    /** How often the event reached Facebook, Firebase and Adjust (by its token). */
    private static String reached(String name, String token) {
        int fb = 0, firebase = 0, adjust = 0;
        for (Bundle event : AppEventsLogger.getLoggedEvents()) {
            // Facebook bundles keep the name under _eventName, Firebase pairs hold it as first,
            // and Adjust events are matched by token because they have no name.
            fb += name.equals(event.getString("_eventName")) ? 1 : 0;
        }
        for (Pair<String, Bundle> event : FirebaseAnalytics.getLoggedEvents()) {
            firebase += name.equals(event.first) ? 1 : 0;
        }
        for (AdjustEvent event : Adjust.getTrackedEvents()) {
            adjust += token.equals(event.getEventToken()) ? 1 : 0;
        }
        return fb + " " + firebase + " " + adjust;
    }

    private static Bundle fb(String name) {
        Bundle found = null;
        for (Bundle event : AppEventsLogger.getLoggedEvents()) {
            // Each match overwrites the previous one, so the last matching bundle wins; the result
            // is null when nothing matched.
            found = name.equals(event.getString("_eventName")) ? event : found;
        }
        return found;
    }

    /** The last Sensors event's name and the given properties ("-" for none). */
    private static String sensors(String... names) {
        // last throws on an empty list, so at least one Sensors event must have been tracked
        // before this is called.
        SensorsDataAPI.TrackedEvent event = last(SensorsDataAPI.getTrackedEvents());
        StringBuilder sb = new StringBuilder(event.eventName);
        for (String name : names) {
            sb.append(' ').append(event.properties.optString(name, "-"));
        }
        return sb.toString();
    }

    private static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException when the list is empty.
        return list.get(list.size() - 1);
    }
}
