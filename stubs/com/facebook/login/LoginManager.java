/*
 * Stand-in for the Facebook SDK's LoginManager, which is not served here: a Facebook login with no
 * Facebook behind it. No account exists until a test or a run sets one with setAccount. A login
 * then signs that account in: it becomes the current AccessToken and the registered callback gets
 * onSuccess. With no account set, the callback gets onCancel, as when the user backs out. No login
 * screen is opened; the callback is called on the main looper, after the login call has returned.
 *
 * For tests and runs only: setAccount(userId, token).
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private static String accountUserId;

    private static String accountToken;

    /**
     * The last one registered; each registration replaces the one before.
     */
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * For tests and runs only. Sets the Facebook account that the next logins sign in, with its
     * user id and token; a null userId removes it, so that logins are cancelled again. It does not
     * change who is signed in now.
     */
    public static synchronized void setAccount(String userId, String token) {
        accountUserId = userId;
        accountToken = token;
    }

    /**
     * The callback gets the result of every later login. The CallbackManager is not needed, since
     * no activity result is involved.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    /**
     * Same as the Activity form: the fragment would only host the login screen.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(permissions);
    }

    /**
     * Signs out: there is no current AccessToken any more. The account set with setAccount stays.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Collection<String> permissions) {
        final String userId;
        final String token;
        synchronized (LoginManager.class) {
            userId = accountUserId;
            token = accountToken;
        }
        final HashSet<String> granted = permissions == null ? new HashSet<String>() : new HashSet<>(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId != null) {
                    AccessToken accessToken = new AccessToken(token, userId);
                    AccessToken.setCurrentAccessToken(accessToken);
                    if (callback != null) {
                        callback.onSuccess(new LoginResult(accessToken, granted, Collections.<String>emptySet()));
                    }
                } else if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
