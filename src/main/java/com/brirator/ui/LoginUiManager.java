/*
 * Drives the login and account-binding pages through events on the shared event bus. startLoginUI
 * logs in at once with the last saved platform or opens the login page; userLogin and userBind
 * post platform login requests and record in pendingAction whether the next result is a login or a
 * bind. The result handlers turn those into login or bind results, and sdkAccountResultEvent
 * closes the page, reopens it after a failure or shows a message. Calls share the saved activity,
 * pending action, last bind event and two flags that keep each page from opening twice.
 */
package com.brirator.ui;

import android.app.Activity;
import android.widget.Toast;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.event.EventManager;
import com.brirator.core.a.b.login.AccountEvent;
import com.brirator.core.a.b.login.ActivityEvent;
import com.brirator.core.a.b.login.BindRequest;
import com.brirator.core.a.b.login.LoginEvent;
import com.brirator.core.a.b.login.LoginResultEvent;
import com.brirator.core.a.b.login.PlatformLoginRequest;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.LoginStatus;
import com.brirator.core.event.type.Platform;
import com.brirator.core.widget.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginUiManager {
    private static class SingletonHolder {
        /**
         * 实体
         */
        public static final LoginUiManager INSTANCE = new LoginUiManager();
    }

    private boolean loginShowing;
    private boolean bindShowing;
    /**
     * Last bind request; continueGuest and a successful thirdBindResultEvent copy its user data,
     * and onThirdAccountResult its id and token, so each needs startBindUI to have run first.
     */
    private LoginEvent bindEvent;
    /**
     * BIND_REQ after userBind, LOGIN_REQ after a login start, or null; only BIND_REQ makes
     * onThirdAccountResult intercept a login result.
     */
    private EventType pendingAction;
    private Activity activity;

    /**
     * Registering here makes the holder's instance receive events from the first getInstance call.
     */
    public LoginUiManager() {
        EventManager.register(this);
    }

    public static LoginUiManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Completes a guest login without binding by reposting the stored bind event's data as a login
     * result; needs a prior startBindUI.
     */
    public void continueGuest() {
        LoginResultEvent loginResultEvent = new LoginResultEvent.Builder(EventType.LOGIN_RES)
                .res(bindEvent.getRes()).accountPlatform(bindEvent.getAccountPlatform())
                .platformUId(bindEvent.getPlatformUId()).platformToken(bindEvent.getPlatformToken())
                .thirdUId(bindEvent.getThirdUId()).firstJoinDate(bindEvent.getFirstJoinDate())
                .loginDate(bindEvent.getLoginDate()).firstJoin(bindEvent.isFirstJoin())
                .build();

        EventManager.postEvent(loginResultEvent);
    }

    /**
     * Top priority on the posting thread lets this run before other subscribers and cancel
     * delivery, which EventBus allows only in POSTING mode.
     */
    @Subscribe(priority = Integer.MAX_VALUE, threadMode = ThreadMode.POSTING)
    public void onThirdAccountResult(PlatformLoginRequest platformLoginRequest) {
        if (platformLoginRequest.getEventType() == EventType.LOGIN_RES) {
            // With no login or bind started here, or with LOGIN_REQ, the result passes on
            // untouched.
            if (pendingAction == null) {
                return;
            }
            if (pendingAction == EventType.BIND_REQ) {// 游戏绑定
                EventManager.cancelEventDelivery(platformLoginRequest);
                if (platformLoginRequest.getRes().getCode() == LoginStatus.AUTHORIZED.getCode()) {
                    // The same object is reposted as BIND_RES with the waiting account's id and
                    // token; no longer LOGIN_RES, it is ignored here instead of looping.
                    platformLoginRequest.setEventType(EventType.BIND_RES);
                    platformLoginRequest.setUserPlatformId(bindEvent.getPlatformUId());
                    platformLoginRequest.setUserPlatformToken(bindEvent.getPlatformToken());
                    EventManager.postEvent(platformLoginRequest);
                } else {
                    // A non-AUTHORIZED result ends the bind: the dialog closes and the message
                    // shows, while pendingAction stays BIND_REQ.
                    LoadingDialog.hiddenDialog();
                    Toast.makeText(AppUtil.getApplicationContext(), "" + platformLoginRequest.getRes().getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sdkAccountResultEvent(LoginResultEvent loginResultEvent) {
        if (loginResultEvent.getEventType() == EventType.LOGIN_RES) {
            LoadingDialog.hiddenDialog();

            // loginShowing and bindShowing are cleared on success, or by the close listener when
            // their page is closed; until then later failures do not reopen the page.
            if (loginResultEvent.getRes().getCode() == LoginStatus.SUCCESS.getCode()) {
                bindShowing = false;
                loginShowing = false;
                LoginUiView.finish();
            } else if (!LoginUiView.viewIsShowing()) {
                //未显示则显示登录界面
                if (loginShowing) {
                    return;
                }
                loginShowing = true;
                // Without a saved activity the message also goes to a toast; a failure there is
                // only logged.
                if (activity == null) {
                    try {
                        Toast.makeText(AppUtil.getApplicationContext(), loginResultEvent.getRes().getMsg(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Logger.e("错误信息>" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                LoginUiView.show(activity, new LoginUiView.ViewCloseListener() {
                    @Override
                    public void viewClosed() {
                        loginShowing = false;
                    }
                }, "file:///android_asset/seaLogin.html");

            }
        } else if (loginResultEvent.getEventType() == EventType.BIND_RES) {
            // Bind results posted by this class are failures, since a successful bind comes back
            // as LOGIN_RES from thirdBindResultEvent.
            LoadingDialog.hiddenDialog();
            Toast.makeText(activity, loginResultEvent.getRes().getMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startBindUI(LoginEvent loginEvent) {
        if (loginEvent.getEventType() == EventType.BIND_REQ) {
            // While bindShowing is set, later bind requests are dropped whole, so bindEvent keeps
            // the first one.
            if (bindShowing) {
                return;
            }
            //绑定用户
            bindShowing = true;
            LoadingDialog.hiddenDialog();
            bindEvent = loginEvent;
            LoginUiView.show(activity, new LoginUiView.ViewCloseListener() {
                @Override
                public void viewClosed() {
                    bindShowing = false;
                }
            }, "file:///android_asset/seaLogin.html?action=alertBinding");//弹出绑定界面
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startLoginUI(ActivityEvent activityEvent) {
        if (activityEvent.getEventType() == EventType.LOGIN_REQ) {
            // Stored for later userLogin and userBind calls, which pass it on in their requests, and
            // for the login page that a failed login opens.
            activity = activityEvent.getActivity();
            // A platform chosen by the caller bypasses this UI; its result passes
            // onThirdAccountResult as a login, not as a bind left pending by userBind.
            if (activityEvent.getPlatformDef() != null && activityEvent.getPlatformDef() != Platform.UNDEFINED) {//指定登陆方式
                pendingAction = EventType.LOGIN_REQ;
                return;
            }
            //如果上次登录方式为游客、FB或GP,则直接登录
            Platform defaultPlatform = Platform.getPlatformDefByName(PreferenceUtil.getString("LOGIN_SP_USERLOGIN_PLATFORM"));
            // GUEST, FB or GP as the saved platform logs in again at once; any other result opens
            // the login page.
            if (defaultPlatform == Platform.GUEST || defaultPlatform == Platform.FB || defaultPlatform == Platform.GP) {
                pendingAction = EventType.LOGIN_REQ;
                LoadingDialog.showDialog(AppUtil.getGameActivity(), null, null);
                // Only a returning guest asks for binding: GUEST sends needBind true, FB and GP
                // false.
                boolean needBind = defaultPlatform == Platform.GUEST;
                EventManager.postEvent(new BindRequest.Builder(EventType.LOGIN_REQ)
                        .activity(activity)
                        .needBind(needBind)
                        .ignoreCache(false)
                        .accountPlatform(defaultPlatform).build());
            } else {
                if (loginShowing) {
                    return;
                }
                loginShowing = true;
                LoginUiView.show(activityEvent.getActivity(), new LoginUiView.ViewCloseListener() {
                    @Override
                    public void viewClosed() {
                        loginShowing = false;
                    }
                }, "file:///android_asset/seaLogin.html");
            }
        }
    }

    @Subscribe(priority = Integer.MAX_VALUE, threadMode = ThreadMode.POSTING)
    public void thirdBindResultEvent(AccountEvent accountEvent) {
        // Success yields a login result with this event's result and platform but bindEvent's user
        // id, token and join data; failure yields a bind result with just the result and platform.
        if (accountEvent.getRes().getCode() == LoginStatus.SUCCESS.getCode()) {
            EventManager.postEvent(new LoginResultEvent.Builder(EventType.LOGIN_RES)
                    .res(accountEvent.getRes())
                    .accountPlatform(accountEvent.getAccountPlatform())
                    .platformUId(bindEvent.getPlatformUId())
                    .platformToken(bindEvent.getPlatformToken())
                    .thirdUId(bindEvent.getThirdUId())
                    .firstJoinDate(bindEvent.getFirstJoinDate())
                    .loginDate(bindEvent.getLoginDate())
                    .firstJoin(bindEvent.isFirstJoin())
                    .build());
        } else {
            EventManager.postEvent(new LoginResultEvent.Builder(EventType.BIND_RES)
                    .res(accountEvent.getRes())
                    .accountPlatform(accountEvent.getAccountPlatform())
                    .build());
        }
    }

    /**
     * Starts a bind to GP or FB, marking the next login result as a bind for onThirdAccountResult
     * to intercept; the loading dialog stays until a handler hides it.
     */
    public void userBind(int loginPlatform) {
        Platform defaultPlatform = Platform.getPlatformDefById(loginPlatform);
        if (defaultPlatform == Platform.GP || defaultPlatform == Platform.FB) {
            pendingAction = EventType.BIND_REQ;
            LoadingDialog.showDialog(AppUtil.getGameActivity(), null, null);
            // Posted as LOGIN_REQ though it is a bind; pendingAction tells the results apart.
            EventManager.postEvent(new BindRequest.Builder(EventType.LOGIN_REQ)
                    .activity(activity)
                    .accountPlatform(defaultPlatform)
                    .ignoreCache(false)
                    .build());
        } else {
            // Other platforms get OUT_RANGE, shown as a bind failure, and the pending action is
            // cleared.
            pendingAction = null;
            EventManager.postEvent(new LoginResultEvent.Builder(EventType.BIND_RES)
                    .res(new PaymentResult(LoginStatus.OUT_RANGE.getCode(), LoginStatus.OUT_RANGE.getDes()))
                    .build());
        }
    }

    /**
     * Logs in with any defined platform id; an id mapping to UNDEFINED posts an OUT_RANGE login
     * result, which sdkAccountResultEvent treats as a failure and may answer by opening the login
     * page.
     */
    public void userLogin(int loginPlatform) {
        Platform defaultPlatform = Platform.getPlatformDefById(loginPlatform);
        if (defaultPlatform != Platform.UNDEFINED) {
            pendingAction = EventType.LOGIN_REQ;
            LoadingDialog.showDialog(AppUtil.getGameActivity(), null, null);
            EventManager.postEvent(new BindRequest.Builder(EventType.LOGIN_REQ)
                    .activity(activity)
                    .accountPlatform(defaultPlatform)
                    .ignoreCache(false)
                    .build());
        } else {
            pendingAction = null;
            EventManager.postEvent(new LoginResultEvent.Builder(EventType.LOGIN_RES)
                    .res(new PaymentResult(LoginStatus.OUT_RANGE.getCode(), LoginStatus.OUT_RANGE.getDes()))
                    .build());
        }
    }

    /**
     * Posts an OUT_RANGE login failure without touching pendingAction, handled like an undefined
     * id in userLogin.
     */
    public void userLoginFail() {
        EventManager.postEvent(new LoginResultEvent.Builder(EventType.LOGIN_RES)
                .res(new PaymentResult(LoginStatus.OUT_RANGE.getCode(), LoginStatus.OUT_RANGE.getDes()))
                .build());
    }
}
