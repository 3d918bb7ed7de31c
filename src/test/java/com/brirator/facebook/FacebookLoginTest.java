package com.brirator.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.event.type.Platform;
import com.brirator.htmlbridge.GameStart;
import com.brirator.sdk.LySDKManager;
import com.brirator.ui.jsbridge.WebJsApi;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook login asked for by the game (login(activity, Platform.FB)) and from the login page
 * (userLoginFromUI(2)), through FacebookManager and the stand-in backend, and its logout. Binding
 * a guest to Facebook from the page: ui/LoginTest.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    private final List<String> calls = new ArrayList<>();
    private int read;

    @Test
    public void facebookLoginFromTheGameAndThePageThenLogout() {
        BackendServer server = TestSupport.startBackend();
        try {
            GameStart.permissionsGranted();
            GameStart game = GameStart.launch();
            LySDKManager sdk = LySDKManager.getInstance();
            sdk.init(game.activity, GameStart.recorder(calls), null);
            assertEquals("onInitSuccess", next());

            // No Facebook account on the device: the login is cancelled and the login page shown.
            sdk.login(game.activity, Platform.FB);
            String fail = next();
            assertEquals("onLoginFail[10700, ", fail.substring(0, fail.indexOf(' ') + 1));
            TestSupport.await(() -> game.loginPage() != null);
            assertEquals("file:///android_asset/seaLogin.html", shadowOf(game.loginPage()).getLastLoadedUrl());

            LoginManager.setAccount("fb-7", "fb-token-7");
            ((WebJsApi) shadowOf(game.loginPage()).getJavascriptInterface("lyWebApi")).userLoginFromUI(2);
            String login = next();
            TestSupport.await(() -> game.loginPage() == null);
            assertEquals("fb-7", AccessToken.getCurrentAccessToken().getUserId());

            sdk.logout();
            assertEquals("onLogoutSuccess", next());
            assertNull(AccessToken.getCurrentAccessToken());

            // The same Facebook user is the same account at the backend, with a new token.
            sdk.login(game.activity, Platform.FB);
            String again = next();
            assertEquals(uid(login), uid(again));
            assertNotNull(AccessToken.getCurrentAccessToken());
            assertNull(game.loginPage());
        } finally {
            server.stop();
        }
    }

    /** The game callback's next call, once it has come. */
    private String next() {
        TestSupport.await(() -> calls.size() > read);
        return calls.get(read++);
    }

    private static String uid(String onLogin) {
        return onLogin.substring("onLogin[".length(), onLogin.indexOf(','));
    }
}
