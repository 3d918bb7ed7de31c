package com.brirator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsResult;
import android.webkit.WebView;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.htmlbridge.GameStart;
import com.brirator.ui.jsbridge.WebJsApi;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Scanner;

/**
 * Login without a platform, from the game page (sdkLogin, sdkLoginOut) through LySDKManager and
 * LoginUiManager to the login page and its WebJsApi, the stand-in backend and back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String LOGIN_PAGE = "file:///android_asset/seaLogin.html";
    private GameStart game;
    private String lastLogin = "";

    @Test
    public void guestLogsInFromTheLoginPageThenAsRememberedAndLogsOut() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            GameStart.permissionsGranted();
            game = GameStart.launch();
            try (Scanner asset = new Scanner(game.activity.getAssets().open("seaLogin.html"), "UTF-8")) {
                String page = asset.useDelimiter("\\A").next();
                assertTrue(page.contains("lyWebApi.userLoginFromUI(3)"));
                // A close control on the login choice and on the bind choice.
                assertEquals(3, page.split("lyWebApi\\.closeWebview\\(\\)").length);
            }
            game.bridge().sdkLogin(0);
            WebJsApi loginPage = game.loginPage(LOGIN_PAGE);
            GameStart.fromWebView(() -> loginPage.userLoginFromUI(3));
            String guest = loginResult();
            assertNull(game.loginPage());

            // The remembered guest logs in again with no login page: only the offer to bind it.
            String firstToken = lastLogin;
            game.bridge().sdkLogin(0);
            WebJsApi offer = game.loginPage(LOGIN_PAGE + "?action=alertBinding");
            WebView offerView = game.loginPage();
            // The page's alert, dismissed with back, answers the page.
            JsResult alert = new JsResult(result -> { });
            shadowOf(offerView).getWebChromeClient().onJsAlert(offerView, LOGIN_PAGE, "Bind?", alert);
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(alert).wasCancelled());
            offer.closeWebview();
            assertNull(game.loginPage());
            game.bridge().sdkLogin(0);
            game.loginPage(LOGIN_PAGE + "?action=alertBinding").continueGuest();
            assertEquals(guest, loginResult());
            assertNotEquals(firstToken, lastLogin);
            game.bridge().sdkLogin(0);
            LoginManager.setAccount("fb-1", "fb-token");
            WebJsApi bindPage = game.loginPage(LOGIN_PAGE + "?action=alertBinding");
            GameStart.fromWebView(() -> bindPage.userUpgradleFromUI(2));
            assertEquals(guest, loginResult());
            // Now bound to Facebook, which logs in silently.
            game.bridge().sdkLogin(0);
            assertEquals(guest, loginResult());
            assertNull(game.loginPage());

            game.bridge().sdkLoginOut();
            TestSupport.await(() -> game.lastPageUrl().equals("javascript:sdkLoginOutResult('{\"resultStatus\":true}')"));
            game.bridge().sdkLogin(0);
            game.loginPage(LOGIN_PAGE).closeWebview();
            assertNull(game.loginPage());
            // Closed, the login page shows again at the next login.
            game.bridge().sdkLogin(0);
            game.loginPage(LOGIN_PAGE);
        } finally {
            server.stop();
        }
    }


    /** The userId of the next login the game page is sent; lastLogin keeps the whole call. */
    private String loginResult() {
        String call = "javascript:sdkLoginResult('{\"resultStatus\":true,\"userId\":\"";
        TestSupport.await(() -> game.lastPageUrl().startsWith(call) && !game.lastPageUrl().equals(lastLogin));
        lastLogin = game.lastPageUrl();
        assertTrue(lastLogin, lastLogin.contains("\"token\":\""));
        return lastLogin.substring(call.length(), lastLogin.indexOf('"', call.length()));
    }
}
