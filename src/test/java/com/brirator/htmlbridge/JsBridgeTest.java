/*
 * Launches the game activity against a local backend and calls the page bridge's methods one after
 * another, as a game page would. After each call it checks what the SDK did: the javascript: call
 * sent back to the web view, analytics events, started intents or dialogs. Most answers are read
 * as the web view's last loaded URL, so each check has to wait for its own answer before the next
 * call overwrites it. The backend is stopped in finally, whatever fails.
 */
package com.brirator.htmlbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.a.b.message.EventMessage;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.type.Event;
import com.brirator.core.widget.SplashView;
import com.brirator.core.widget.webview.WebDialog;
import com.brirator.htmlbridge.jsbridge.SdkJsBridge;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What the game page does: each @JavascriptInterface method of its SdkJsBridge, in a game's order,
 * reaching LySDKManager and answering the page (login and logout with the login page: LoginTest).
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Set by the launch; expect and nextIntent read it.
     */
    private GameStart game;

    @Test
    public void eachBridgeMethodReachesTheSdkAndAnswersThePage() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            GameStart.permissionsGranted();
            game = GameStart.launch();
            SdkJsBridge page = game.bridge();
            // Only sdkInit is made from a thread of its own, as a device WebView calls it, and its
            // answer is awaited.
            GameStart.fromWebView(page::sdkInit);
            expect("sdkInitResult('{\"resultStatus\":true}')");
            // After a successful init no splash view is left over the window.
            assertNull(game.onWindow(SplashView.class));
            page.getBasicInfo();
            // Only the game id part of the basic-info answer is checked, and the URL is the
            // failure message.
            assertTrue(game.lastPageUrl(), game.lastPageUrl().contains("\"gameId\":1001"));
            page.isMobileConnected();
            expect("isMobileResult('{\"resultStatus\":true}')");
            page.sdkIsNetworkConnected();
            expect("sdkIsNetworkResult('{\"resultStatus\":true}')");
            page.sdkGetNotchHeight();
            // With no display cutout yet, the reported notch height is 0.
            expect("sdkGetNotchResult('{\"resultStatus\":true,\"height\":0}')");
            page.sdkSetOnCutoutChange();
            // The dispatched cutout has safe insets of (0, 80, 0, 0), which come back as top 80
            // and 0 on the other sides.
            game.activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                    .setDisplayCutout(new DisplayCutout(new Rect(0, 80, 0, 0), null)).build());
            expect("sdkSetOnCutoutChangeResult('{\"resultStatus\":true,\"left\":0,\"top\":80,\"right\":0,\"bottom\":0}')");

            // Role reports reach the RoleEvent subscribers: Firebase's, and the role analytics carry.
            page.sdkLoginServerSuc("s1", "Server 1", "100001", "r1", "Ann", 1, 0, 10, 0);
            assertEquals("login", last(FirebaseAnalytics.getLoggedEvents()).first);
            page.sdkUpgradRole("s1", "Server 1", "100001", "r1", "Ann", 2, 0, 10, 0);
            assertEquals("level_up", last(FirebaseAnalytics.getLoggedEvents()).first);
            page.sdkOnCreateRoleSuc("s1", "Server 1", "100001", "r2", "Bea", 1, 0, 10, 0, 1700000000L);
            // Role creation shows up as analytics event 10005 carrying the new role id r2.
            assertEquals("10005 r2", sensors("roleId"));
            page.sdkCreateRoleFail("7", "name taken");
            // A create-role failure gives the same event name, this time with code 7.
            assertEquals("10005 7", sensors("code"));
            // Posted straight to EventManager rather than through the page, to show that the
            // analytics subscriber maps event 10006 with its code.
            EventMessage tracked = new EventMessage(new Event("10006"));
            tracked.code = "8";
            tracked.description = "name too long";
            EventManager.postEvent(tracked);
            assertEquals("10006 8", sensors("code"));
            page.sdkLoginServerFail("1", "server full");
            // Without Google Play services on the device the answer comes 1.5 s later, as unsupported.
            page.sdkPayment("g1", "gold60", "0.99", "ext1");
            // Advances the main looper's clock by the 1.5 s delay so the answer is posted; only
            // the start of its JSON is matched.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            TestSupport.await(() -> game.lastPageUrl().startsWith("javascript:sdkPaymentResult('{\"resultStatus\":false,\"gameExtra\":\"ext1\""));

            page.sdkSensorsTrack("ev1", "{\"a\":1}");
            // sdkSensorsTrack sends the page's property together with the current role: a from the
            // JSON, and roleId r2 from the last created role.
            assertEquals("ev1 1", sensors("a"));
            assertEquals("ev1 r2", sensors("roleId"));
            page.sdkTrackEvent("ev2", "ev2-name", "{\"b\":\"2\"}");
            assertEquals("ev2", last(FirebaseAnalytics.getLoggedEvents()).first);
            page.sdkSetAdUserProperties("{\"tier\":\"gold\"}");
            // The user property is awaited rather than read at once.
            TestSupport.await(() -> "gold".equals(FirebaseAnalytics.getUserProperties().get("tier")));
            page.sdkFbShare("https://example.com/x", null, "Title", "Text", "{}");
            TestSupport.await(() -> game.lastPageUrl().equals("javascript:sdkFbShareResult('{\"resultStatus\":true}')"));

            page.sdkOpenMarket();
            // sdkOpenMarket starts a market: intent for the app's package from the game activity.
            assertEquals("market://details?id=com.brirator", nextIntent().getDataString());
            page.sdkRateUs();
            // Dismissed without a button, so the later getLatestDialog checks find the web
            // dialogs; DialogsTest clicks its button.
            GameStart.dialogWith("Enjoying the game? Please rate us!").dismiss();
            page.sdkShowPrivacyPolicy();
            assertEquals("file:///android_asset/privacyPolicy.html", webPage());
            page.sdkShowTermsOfService();
            assertEquals("file:///android_asset/termsOfService.html", webPage());
            page.sdkOpenWebView("https://example.com/help", "Help");
            // The help page is made to fail; webPage still reports the requested address, and
            // closing the dialog sends the page sdkOpenWebviewClose.
            failToLoad(((WebDialog) ShadowDialog.getLatestDialog()).getWebView());
            assertEquals("https://example.com/help", webPage());
            expect("sdkOpenWebviewClose()");
            page.sdkSendMail("support@example.com", "Help", "My text");
            Intent mail = nextIntent();
            // Mail opens as a mailto: intent, with the subject in EXTRA_SUBJECT.
            assertEquals("mailto:support@example.com", mail.getDataString());
            assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));

            // Ads are empty in the SDK, and the log only logs.
            page.sdkCreateBanner("banner", true);
            page.sdkDestoryBanner();
            page.sdkShowInterstitial("interstitial");
            page.sdkShowRewardedVideo("video");
            page.sdkLog("bye");
            page.closeWindow();
            // Closing the page is seen as destroy being called on the game's web view.
            TestSupport.await(() -> shadowOf(game.webView).wasDestroyCalled());
            // A cutout change after the page is gone has nowhere to go.
            game.activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                    .setDisplayCutout(new DisplayCutout(new Rect(0, 40, 0, 0), null)).build());
            // Runs whatever the cutout change posted, with the page already destroyed.
            ShadowLooper.idleMainLooper();
        } finally {
            server.stop();
        }
    }

    private void expect(String call) {
        // Waits until the last URL is exactly this javascript: call, so a later page call that
        // lands first makes the wait miss it.
        TestSupport.await(() -> ("javascript:" + call).equals(game.lastPageUrl()));
    }

    /** The page can't be loaded: a dialog with a fallback page would turn to it. */
    private static void failToLoad(WebView view) {
        // A proxy WebResourceRequest whose isForMainFrame is true and whose getUrl is the view's
        // last loaded address; every other method returns null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame")
                        ? Boolean.TRUE : method.getName().equals("getUrl") ? Uri.parse(shadowOf(view).getLastLoadedUrl()) : null);
        // Calls the view's client directly, as WebView does on a load error, with null as the
        // error.
        shadowOf(view).getWebViewClient().onReceivedError(view, request, null);
    }

    private Intent nextIntent() {
        return shadowOf(game.activity).getNextStartedActivity();
    }

    /**
     * Asserts that the latest dialog is a showing WebDialog, dismisses it so the next page gets a
     * fresh one, and returns the address its web view last loaded.
     */
    private static String webPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebDialog && dialog.isShowing());
        WebView page = ((WebDialog) dialog).getWebView();
        dialog.dismiss();
        return shadowOf(page).getLastLoadedUrl();
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list, so each use expects at least one logged event.
        return list.get(list.size() - 1);
    }

    /** The last analytics event's name and the given property. */
    private static String sensors(String property) throws Exception {
        // The event name and the property joined by a space, for example "10005 r2" after a role
        // creation.
        SensorsDataAPI.TrackedEvent event = last(SensorsDataAPI.getTrackedEvents());
        return event.eventName + " " + event.properties.getString(property);
    }
}
