/*
 * Runs Google sign-in and sign-out for the SDK through its event bus. A BindRequest for the GP
 * platform starts login or logout. Login starts the sign-in screen with a request code, and the
 * activity result comes back as a LifecycleEvent that onActivityResult turns into one LOGIN_RES.
 * The bindId given at login is kept in a field until that result, and the sign-in client is built
 * once and reused.
 */
package com.brirator.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.brirator.core.event.type.Platform;
import com.brirator.core.event.type.AppLifecycleEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.LoginStatus;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.a.b.login.BindRequest;
import com.brirator.core.a.b.login.PlatformLoginRequest;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.google.constants.GoogleRequestCodes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Google登录SDK
 */
public class GoogleManager {

    /**
     * Built once, asking for an ID token for the web client id google_login_web_client_id.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * The bindId of the login in progress, carried by its LOGIN_RES.
     */
    private String bindId;

    /**
     * Holder idiom: the first call builds the instance, and the constructor registers it for
     * events.
     */
    public static GoogleManager getInstance() {
        // Returns the same instance on every call.
        return GoogleManager.SingletonHolder.INSTANCE;
    }

    /**
     * Google登陆. The sign-in screen answers through the game activity's result, which
     * onLifecycleEvent hands to onActivityResult.
     */
    public void login(Activity activity, String bindId) {
        // Saved before the screen opens so the later result can carry it; a second login before
        // the first returns replaces it, and both results then carry the newer bindId.
        this.bindId = bindId;
        // The result arrives through the activity's onActivityResult, not here, so this method
        // returns before sign-in ends.
        activity.startActivityForResult(getGoogleSignInClient().getSignInIntent(), GoogleRequestCodes.RC_SIGN_IN);
    }

    /**
     * Google登出. LOGOUT_RES is posted once the sign-out has completed and carries no uid or token.
     */
    public void logout() {
        // The flag is cleared at once, before the sign-out task completes.
        PreferenceUtil.setBoolean(GoogleRequestCodes.FLAG_LOGIN, false);
        // onComplete runs whether sign-out succeeded or failed, and it does not check the task, so
        // LOGOUT_SUCCESS is posted in both cases.
        getGoogleSignInClient().signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                EventManager.postEvent(new PlatformLoginRequest.Builder(EventType.LOGOUT_RES)
                        .res(new PaymentResult(LoginStatus.LOGOUT_SUCCESS.getCode(), LoginStatus.LOGOUT_SUCCESS.getDes()))
                        .loginPlatform(Platform.GP)
                        .build());
            }
        });
    }

    /**
     * Receives every lifecycle event on the main thread but acts only on activity results with the
     * sign-in request code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        AppLifecycleEvent lifecycleEventType = event.getLifecycleEventType();
        // RC_SIGN_IN is not a compile-time constant, so the request code is tested with if.
        if (lifecycleEventType == AppLifecycleEvent.onGameActivityResult && event.getRequestCode() == GoogleRequestCodes.RC_SIGN_IN) {
            onActivityResult(event.getData());
        }
    }

    /**
     * Ignores requests for other platforms and any event type other than LOGIN_REQ and LOGOUT_REQ.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdAccountEvent(BindRequest event) {
        Platform accountPlatform = event.getAccountPlatform();
        if (accountPlatform == Platform.GP) {
            switch (event.getEventType()) {
                case LOGIN_REQ:
                    login(event.getActivity(), event.getBindId());
                    break;
                case LOGOUT_REQ:
                    logout();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each outcome updates the stored login flag and posts one LOGIN_RES that carries the login's
     * bindId.
     */
    private void onActivityResult(Intent data) {
        // Reads the sign-in result from the returned intent; success or failure is known at once
        // and is checked below.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            GoogleSignInAccount account = task.getResult();
            // The flag is set before the event is posted, so handlers already see the stored login
            // flag as true.
            PreferenceUtil.setBoolean(GoogleRequestCodes.FLAG_LOGIN, true);
            Logger.d("GP登录成功,Id:" + account.getId());
            EventManager.postEvent(new PlatformLoginRequest.Builder(EventType.LOGIN_RES)
                    .res(new PaymentResult(LoginStatus.AUTHORIZED.getCode(), LoginStatus.AUTHORIZED.getDes()))
                    .loginPlatform(Platform.GP)
                    .platformUid(account.getId())
                    .platformToken(account.getIdToken())
                    .bindId(bindId)
                    .build());
            // Returns early so the failure path below runs only when the task did not succeed.
            return;
        }
        PreferenceUtil.setBoolean(GoogleRequestCodes.FLAG_LOGIN, false);
        // A failed task's exception is cast to ApiException to read its status code.
        ApiException exception = (ApiException) task.getException();
        // A cancelled sign-in is reported as CANCEL with no description, and any other failure as
        // AUTHFAIL with the exception's localized message.
        if (exception.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
            EventManager.postEvent(new PlatformLoginRequest.Builder(EventType.LOGIN_RES)
                    .res(new PaymentResult(LoginStatus.CANCEL.getCode(), LoginStatus.CANCEL.getDes()))
                    .loginPlatform(Platform.GP)
                    .bindId(bindId)
                    .build());
        } else {
            Logger.d("GP登录失败,statusCode:" + exception.getStatusCode());
            EventManager.postEvent(new PlatformLoginRequest.Builder(EventType.LOGIN_RES)
                    .res(new PaymentResult(LoginStatus.AUTHFAIL.getCode(), LoginStatus.AUTHFAIL.getDes()))
                    .des(exception.getLocalizedMessage())
                    .loginPlatform(Platform.GP)
                    .bindId(bindId)
                    .build());
        }
    }

    /**
     * Private, so SingletonHolder makes the only instance, and it registers on the event bus as it
     * is built.
     */
    private GoogleManager() {
        EventManager.register(this);
    }

    /**
     * Lazily created, on the application context.
     */
    private GoogleSignInClient getGoogleSignInClient() {
        // Built on first use from the string resource google_login_web_client_id, and then reused
        // by login and logout.
        if (googleSignInClient == null) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(ResourceUtil.findStringByName("google_login_web_client_id"))
                    .build();
            googleSignInClient = GoogleSignIn.getClient(AppUtil.getApplicationContext(), options);
        }
        return googleSignInClient;
    }

    /**
     * Initialized on first access to getInstance, by class-loading rules.
     */
    private static class SingletonHolder {
        /**
         * Created the first time getInstance touches this class, and the JVM runs that step only
         * once.
         */
        private static final GoogleManager INSTANCE = new GoogleManager();
    }
}
