package com.brirator.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brirator.TestSupport;
import com.brirator.backend.BackendServer;
import com.brirator.core.event.type.Platform;
import com.brirator.htmlbridge.GameStart;
import com.brirator.sdk.LySDKManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Google sign-in through GoogleManager: binding a guest from the login page, logout, Google login
 * from the login page and from login(activity, Platform.GP), a cancelled sign-in; the sign-in
 * stand-in answers when the game activity gets the sign-in's result.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    private static final String LOGIN_PAGE = "file:///android_asset/seaLogin.html";
    private final List<String> calls = new ArrayList<>();
    private int next;
    private GameStart game;

    @Test
    public void guestBindsToGoogleLogsOutAndGoogleLogsInFromThePageAndTheSdk() {
        BackendServer server = TestSupport.startBackend();
        try {
            GameStart.permissionsGranted();
            game = GameStart.launch();
            LySDKManager sdk = LySDKManager.getInstance();
            sdk.init(game.activity, GameStart.recorder(calls), null);
            await("onInitSuccess");

            sdk.login(game.activity);
            game.loginPage(LOGIN_PAGE).userLoginFromUI(3);
            String guest = login();

            // The remembered guest is offered the bind; binding to Google logs the guest in.
            sdk.login(game.activity);
            GoogleSignIn.setAccount("g-1", "id-token-1");
            game.loginPage(LOGIN_PAGE + "?action=alertBinding").userUpgradleFromUI(1);
            signIn(Activity.RESULT_OK);
            assertEquals(guest, login());
            assertNull(game.loginPage());

            sdk.logout();
            await("onLogoutSuccess");

            // After the bind, the game's own Google logins are logins, not binds of the guest.
            GoogleSignIn.setAccount(null, null);
            sdk.login(game.activity, Platform.GP);
            signIn(Activity.RESULT_CANCELED);
            assertTrue(await("onLoginFail").startsWith("onLoginFail[10700, "));

            GoogleSignIn.setAccount("g-2", "id-token-2");
            sdk.login(game.activity, Platform.GP);
            signIn(Activity.RESULT_OK);
            assertNotEquals(guest, login());
            sdk.logout();
            await("onLogoutSuccess");

            // The bound Google account logs in to the guest's account.
            GoogleSignIn.setAccount("g-1", "id-token-1");
            sdk.login(game.activity);
            game.loginPage(LOGIN_PAGE).userLoginFromUI(1);
            signIn(Activity.RESULT_OK);
            assertEquals(guest, login());
        } finally {
            server.stop();
        }
    }


    /** The sign-in GoogleManager started on the game activity comes back with resultCode. */
    private void signIn(int resultCode) {
        Intent signIn = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        shadowOf(game.activity).receiveResult(signIn, resultCode, null);
    }

    /** The next callback, which must start with name. */
    private String await(String name) {
        TestSupport.await(() -> calls.size() > next);
        assertTrue(calls.toString(), calls.get(next).startsWith(name));
        return calls.get(next++);
    }

    /** The userId of the next onLogin. */
    private String login() {
        String call = await("onLogin[");
        return call.substring("onLogin[".length(), call.indexOf(','));
    }
}
