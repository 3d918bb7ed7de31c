/*
 * Acts as the game-facing SDK facade: it turns game calls such as init, login, pay, share and
 * order queries into events posted through EventManager, then gets the matching result events back
 * through its @Subscribe methods. Results reach the game through callbackProxy, which forwards to
 * the game's SdkCallback. Initialisation succeeds only when both the init response and the
 * permission check have reported, and the two flags holding them are reset after each verdict. A
 * failed init shows a retry dialog and sets initPending, so the next resume of the game activity
 * tries again. Pay and order queries need roleInfo set beforehand, and verified subscription
 * orders are cached in memory and in preferences.
 */
package com.brirator.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.brirator.appevents.AppEventsManager;
import com.brirator.core.event.type.AppLifecycleEvent;
import com.brirator.core.event.type.CreateOrderStatus;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.InitStatus;
import com.brirator.core.event.type.LoginStatus;
import com.brirator.core.event.type.NotifyStatus;
import com.brirator.core.event.type.PayStatus;
import com.brirator.core.event.type.Platform;
import com.brirator.core.event.type.QueryOrderStatus;
import com.brirator.core.event.type.ShareStatus;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.event.PermissionEvent;
import com.brirator.core.event.RoleEvent;
import com.brirator.core.event.ShareEvent;
import com.brirator.core.event.ShareResultEvent;
import com.brirator.core.event.TypedData;
import com.brirator.core.event.payment.PayResultEvent;
import com.brirator.core.event.payment.PayEvent;
import com.brirator.core.event.payment.DataEvent;
import com.brirator.core.event.payment.ResultEvent;
import com.brirator.core.a.b.init.InitAddressRequest;
import com.brirator.core.a.b.init.InitAddressResponse;
import com.brirator.core.a.b.init.InitResponse;
import com.brirator.core.a.b.init.InitRequest;
import com.brirator.core.a.b.login.ActivityEvent;
import com.brirator.core.a.b.login.LoginResultEvent;
import com.brirator.core.a.b.login.BindRequest;
import com.brirator.core.a.b.login.PlatformLoginRequest;
import com.brirator.core.share.ShareContent;
import com.brirator.core.platform.PlatformSdk;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.PurchaseRecord;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.IdUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.platform.callback.AdListener;
import com.brirator.core.platform.callback.ResultCallback;
import com.brirator.core.platform.callback.SdkCallback;
import com.brirator.core.widget.BaseDialog;
import com.brirator.core.widget.CommonDialog;
import com.brirator.core.widget.DialogFactory;
import com.brirator.core.widget.SplashView;
import com.brirator.data.DataManager;
import com.brirator.firebase.FirebaseManager;
import com.brirator.firebase.FirebaseRemoteConfigHelper;
import com.brirator.task.request.RoleInfoRequest;
import com.brirator.task.order.OrderHistoryList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A single instance exists, reached through getInstance, and it registers itself with EventManager
 * when built. The lifecycle callbacks only act for an activity whose class is exactly
 * PlatformSdk.GAMEACTIVITYCLAZZ. The activity result, back press, permission result and focus
 * forwards below post events for any activity passed to them.
 */
public class LySDKManager extends PlatformSdk implements Application.ActivityLifecycleCallbacks {
    /**
     * Set by showInitFailDialog and by the dialog's wifi button. When true, the next resume of the
     * game activity calls init again; it is cleared by onInitSuccess and before each retry.
     */
    private volatile boolean initPending;
    /**
     * When true, the next game-activity resume or the init dialog's retry button calls login with
     * loginPlatform. The flag is cleared first, and onLogin also clears it.
     */
    private volatile boolean loginPending;
    /**
     * Tri-state: null means the INIT_RES verdict has not arrived yet or has already been used;
     * true or false is the last init response, kept until the permission verdict also exists.
     */
    private volatile Boolean initSuccess;
    /**
     * Same tri-state as initSuccess, but for the permission check. init sets it to true directly
     * when there are force-agree permissions, and CHECK_PERMISSIONS_RES sets it otherwise.
     */
    private volatile Boolean permissionsGranted;
    /**
     * Every result from onSdkEvent goes through this proxy rather than straight to gameCallback,
     * so a missing game callback is tolerated and init failures can be turned into a dialog.
     */
    private SdkCallback callbackProxy;
    private ResultCallback addressCallback;
    private AdListener initCallback;
    private DialogFactory exitDialog;
    /**
     * Static copy of the uid from the last successful LOGIN_RES; onCreateRoleFail uses it to build
     * its failure report.
     */
    private static String platformUId;
    private SdkCallback gameCallback;
    /**
     * Becomes true on the first resume of the game activity and is not reset by any code here. An
     * init-failure dialog is only shown once this is true.
     */
    private boolean resumed;
    /**
     * Lazily loaded from the SP_VERIFIEDSUBSORDERS preference by getVerifiedSubsOrders, and
     * replaced whenever a matching TypedData event arrives.
     */
    private List<PurchaseRecord> verifiedSubsOrders;
    private UpdateListener verifiedSubsListener;
    /**
     * Current role. pay and queryHistoryOrder refuse to run while it is null. It is cleared by the
     * platform login overload, failed login, logout and destruction of the game activity.
     */
    private RoleInfo roleInfo;
    private DialogFactory loginFailDialog;
    /**
     * At most one init-failure dialog is kept; a new one dismisses the old, and a game-activity
     * resume dismisses it before retrying init.
     */
    private DialogFactory initFailDialog;
    /**
     * Platform from the last two-argument login call, reused when a pending login is retried.
     */
    private Platform loginPlatform;

    /**
     * Registration with EventManager happens before callbackProxy is assigned, which is why
     * onSdkEvent returns early while getCallbackProxy is still null.
     */
    private LySDKManager() {
        initPending = false;
        loginPending = false;
        initSuccess = null;
        permissionsGranted = null;
        EventManager.register(this);
        ResourceUtil.findBoolByName("useAdmobMediation", false);
        // Each method forwards to gameCallback only when one is set, otherwise the result is
        // dropped. The exceptions are onInitFail, which does not forward, and the init/login
        // methods, which also clear pending flags.
        callbackProxy = new SdkCallback() {
            @Override
            public void onShareSuccess(String platform) {
                if (gameCallback != null) {
                    gameCallback.onShareSuccess(platform);
                }
            }
            @Override
            public void onQueryOrderSuccess(List<Object> orders) {
                if (gameCallback != null) {
                    gameCallback.onQueryOrderSuccess(orders);
                }
            }

            @Override
            public void onQueryOrderFail() {
                if (gameCallback != null) {
                    gameCallback.onQueryOrderFail();
                }
            }

            @Override
            public void onShareCancel(String platform) {
                if (gameCallback != null) {
                    gameCallback.onShareCancel(platform);
                }
            }

            @Override
            public void onShareError(String platform) {
                if (gameCallback != null) {
                    gameCallback.onShareError(platform);
                }
            }

            @Override
            public void onExit(int code) {
                if (gameCallback != null) {
                    gameCallback.onExit(code);
                }
            }

            // The game is not told about init failure here; instead a retry dialog is shown and
            // initPending is set, so init is attempted again by the dialog or on resume.
            @Override
            public void onInitFail(int code, String des) {
                showInitFailDialog(code, des);
            }

            @Override
            public void onInitSuccess() {
                // Clearing initPending stops the next game-activity resume from running init a
                // second time.
                initPending = false;
                if (gameCallback != null) {
                    // The game's handler runs inside EventBus dispatch of onSdkEvent; catching
                    // here keeps an exception in game code from escaping that dispatch.
                    try {
                        gameCallback.onInitSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLogin(String platformUId, String sdkToken) {
                // A successful login ends any pending login retry.
                loginPending = false;
                if (gameCallback != null) {
                    gameCallback.onLogin(platformUId, sdkToken);
                }
            }

            @Override
            public void onLoginFail(int code, String des) {
                if (gameCallback != null) {
                    gameCallback.onLoginFail(code, des);
                }
            }

            @Override
            public void onLogoutFail() {
                if (gameCallback != null) {
                    gameCallback.onLogoutFail();
                }
            }

            @Override
            public void onLogoutSuccess() {
                if (gameCallback != null) {
                    gameCallback.onLogoutSuccess();
                }
            }

            @Override
            public void onPayFail(String gameExt, int code, String des) {
                if (gameCallback != null) {
                    gameCallback.onPayFail(gameExt, code, des);
                }
            }

            @Override
            public void onPaySuccess(String gameExt) {
                if (gameCallback != null) {
                    gameCallback.onPaySuccess(gameExt);
                }
            }
        };
    }

    /**
     * Initialization-on-demand holder: the instance is created when InstanceHolder is first
     * loaded, which the JVM does once, on the first call here.
     */
    public static LySDKManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Empty extension points, called only for the game activity and only after the matching
     * lifecycle event has been posted.
     */
    protected void onActivityPausedHook(Activity activity) {
    }

    protected void onActivityResumedHook(Activity activity) {
    }

    /**
     * The callback is stored before the request is posted; the answer arrives as INIT_ADDRESS_RES
     * in onSdkEvent, which calls success or fail on whichever callback is stored at that moment.
     */
    @Override
    public void initAddress(Activity activity, ResultCallback addressCallback) {
        this.addressCallback = addressCallback;
        EventManager.postEvent(new InitAddressRequest.Builder().build());
    }

    /**
     * Delegates to changeLocale with a null locale, leaving the choice of locale to ResourceUtil.
     */
    @Override
    public Context attachBaseContext(Context context) {
        return changeLocale(context, null);
    }

    public Context changeLocale(Context context, String locale) {
        return ResourceUtil.changeLocale(context, locale);
    }

    @Override
    public void createBanner(Activity activity, int type, String size, int position) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void destroyBanner() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        ThreadUtil.runOnMainQueue(runnable);
    }

    /**
     * Reads a value from Firebase Remote Config through the helper, passing the key, value type
     * and default, and logs the request together with the value returned.
     */
    @Override
    public Object getConfig(String key, String valueType, Object defaultVal) {
        Object value = FirebaseRemoteConfigHelper.getInstance().getConfig(key, valueType, defaultVal);
        Logger.d(" getConfig key:" + key + " valueType:" + valueType + " defaultVal:" + defaultVal + " value:" + value);
        return value;
    }

    /**
     * The first call reads the JSON list from preferences and parses it with Gson. An empty string
     * or a parse error leaves an empty list, and later calls return the same cached list object,
     * so changes to it are seen by every caller.
     */
    @Override
    public List<PurchaseRecord> getVerifiedSubsOrders() {
        if (verifiedSubsOrders == null) {
            String json = PreferenceUtil.getString("SP_VERIFIEDSUBSORDERS");
            if (!TextUtils.isEmpty(json)) {
                try {
                    Type type = new TypeToken<List<PurchaseRecord>>() {
                    }.getType();
                    verifiedSubsOrders = GsonUtil.getInstance().fromJson(json, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (verifiedSubsOrders == null) {
                verifiedSubsOrders = new ArrayList<>();
            }
        }
        return verifiedSubsOrders;

    }

    /**
     * Callbacks are stored before the network check so that a retry from the dialog or from
     * onActivityResumed reuses them. With no network, onInitFail shows the retry dialog and
     * nothing is posted. Otherwise the permission check and InitRequest are both posted, and
     * onSdkEvent waits for both CHECK_PERMISSIONS_RES and INIT_RES before reporting success or
     * failure.
     */
    @Override
    public void init(Activity activity, SdkCallback callback, AdListener initAdCallback) {
        this.gameCallback = callback;
        this.initCallback = initAdCallback;

        if (!NetworkUtil.isNetworkAvaiable(activity)) {
            callbackProxy.onInitFail(InitStatus.FAIL_NONETWORK.getCode(), InitStatus.FAIL_NONETWORK.getDes());
            return;
        }

        // Registers the passed activity as current only when none is known yet, so an existing
        // current activity is not replaced.
        if (AppUtil.getCurrentActivity() == null) {
            AppUtil.addActivity(activity, false);
        }

        // With an empty force-agree list a permission check is requested and its verdict arrives
        // later. With a non-empty list the permission side counts as granted at once, so INIT_RES
        // alone decides.
        if (PermissionChecker.getInstance().getPermissionForceAgrees().length == 0) {
            EventManager.postEvent(new PermissionEvent.Builder(EventType.CHECK_PERMISSIONS_REQ).activity(activity).build());
        } else {
            permissionsGranted = true;
        }

        EventManager.postEvent(new InitRequest.Builder().build());

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Posts LOGIN_REQ without a platform. onSdkAccountEvent returns early for events with a null
     * platform, and unlike the overload this leaves roleInfo and loginPlatform unchanged.
     */
    @Override
    public void login(Activity activity) {
        ActivityEvent activityEvent = new ActivityEvent(EventType.LOGIN_REQ);
        activityEvent.setActivity(activity);
        EventManager.postEvent(activityEvent);
    }

    /**
     * Clearing roleInfo makes pay and order queries refuse until a role is set for the new login;
     * the platform is remembered so a pending login can be retried with it.
     */
    @Override
    public void login(Activity activity, Platform platformDef) {
        this.loginPlatform = platformDef;
        this.roleInfo = null;
        ActivityEvent activityEvent = new ActivityEvent(EventType.LOGIN_REQ);
        activityEvent.setActivity(activity);
        activityEvent.setPlatformDef(platformDef);
        EventManager.postEvent(activityEvent);
    }

    /**
     * With no stored direct-login platform, a LOGOUT_RES success is posted straight away and
     * reaches the game through onSdkEvent. Otherwise a LOGOUT_REQ is posted for that platform.
     */
    @Override
    public void logout() {
        String loginedPlatformName = PreferenceUtil.getString("LOGIN_SP_DIRECT_PLATFORM");
        if (TextUtils.isEmpty(loginedPlatformName)) {
            postLogoutResult(new PaymentResult(LoginStatus.LOGOUT_SUCCESS.getCode(), LoginStatus.LOGOUT_SUCCESS.getDes()));
        } else {
            ActivityEvent activityEvent = new ActivityEvent(EventType.LOGOUT_REQ);
            activityEvent.setPlatformDef(Platform.getPlatformDefByName(loginedPlatformName));
            EventManager.postEvent(activityEvent);
            // The key is cleared right after posting, before any result comes back, so a second
            // logout call takes the immediate-success path.
            PreferenceUtil.setString("LOGIN_SP_DIRECT_PLATFORM", "");
        }

    }

    /**
     * Uses == on the class rather than instanceof, so a subclass of the game activity does not
     * match.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (PlatformSdk.GAMEACTIVITYCLAZZ == activity.getClass()) {
            EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(AppLifecycleEvent.onGameActivityCreate).activity(activity).build());
        }
    }

    /**
     * Destruction of the game activity also clears the role and dismisses any exit dialog through
     * clearOnDestroy, after the lifecycle event has been posted.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (PlatformSdk.GAMEACTIVITYCLAZZ == activity.getClass()) {
            destroyBanner();
            EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(AppLifecycleEvent.onGameActivityDestroy).activity(activity).build());
            clearOnDestroy(activity);
        }
    }

    /**
     * The paused hook runs after the pause event has been posted.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (PlatformSdk.GAMEACTIVITYCLAZZ == activity.getClass()) {
            EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(AppLifecycleEvent.onGameActivityPause).activity(activity).build());
            onActivityPausedHook(activity);
        }
    }

    /**
     * No class filter here: results for any activity passed in are posted.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(AppLifecycleEvent.onGameActivityResult).activity(activity)
                .requestCode(requestCode).resultCode(resultCode).data(data).build());
    }

    /**
     * Stale dialogs are dismissed before retrying, so a retry that fails again can show a fresh
     * dialog. Each flag is cleared before its call so a new failure during the call can set it
     * again. For example, init fails offline, the user picks the wifi button, comes back, and this
     * resume runs init again.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (PlatformSdk.GAMEACTIVITYCLAZZ == activity.getClass()) {
            resumed = true;
            EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(AppLifecycleEvent.onGameActivityResume).activity(activity).build());
            onActivityResumedHook(activity);

            if (initFailDialog != null) {
                initFailDialog.dismissDialog();
                initFailDialog = null;
            }
            if (initPending) {
                initPending = false;
                init(activity, gameCallback, initCallback);
            }

            if (loginFailDialog != null) {
                loginFailDialog.dismissDialog();
                loginFailDialog = null;
            }
            if (loginPending) {
                loginPending = false;
                login(activity, loginPlatform);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (PlatformSdk.GAMEACTIVITYCLAZZ == activity.getClass()) {
            EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(AppLifecycleEvent.onGameActivityStart).activity(activity).build());
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (PlatformSdk.GAMEACTIVITYCLAZZ == activity.getClass()) {
            EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(AppLifecycleEvent.onGameActivityStop).activity(activity).build());
        }
    }

    /**
     * Posts a back-press lifecycle event for the given activity.
     */
    @Override
    public void onBackPressed(Activity activity) {
        EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(AppLifecycleEvent.onGameActivityBackPressed).activity(activity).build());
    }

    /**
     * Reports analytics event "10005" with failure data built from a role holding only the static
     * platformUId.
     */
    @Override
    public void onCreateRoleFail(String code, String des) {
        sensorsTrack("10005", new RoleInfo.Builder().platformUId(platformUId).build().getFailDataMap(code, des));
    }

    /**
     * Stores the role and reports it under "10005". reportRoleInfo throws if platform uid, server
     * id or role id is empty.
     */
    @Override
    public void onCreateRoleSuc(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        reportRoleInfo("10005", roleInfo);
    }

    /**
     * Stores the role and posts a RoleEvent only; a null event name means no analytics call.
     */
    @Override
    public void onLoginServerSuc(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        reportRoleInfo(null, roleInfo);
    }

    @Override
    public void onLoginServerFail(String code, String msg) {
    }

    /**
     * Forwards the permission result as a lifecycle event carrying the request code, permissions
     * and grant results.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(AppLifecycleEvent.onRequestPermissionsResult)
                .activity(activity).requestCode(requestCode).permissions(permissions).grantResults(grantResults).build());
    }

    /**
     * Turns an account request into a BindRequest of the same type. LOGIN_REQ uses the event's
     * activity, BIND_REQ uses the game activity and stores the platform name, and LOGOUT_REQ uses
     * the current activity. Requests without a platform, such as those from the one-argument login
     * and from userCenter, are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountEvent(ActivityEvent activityEvent) {
        Platform platform = activityEvent.getPlatformDef();
        if (activityEvent.getPlatformDef() == null) {
            return;
        }
        switch (activityEvent.getEventType()) {
            case LOGIN_REQ:
                EventManager.postEvent(new BindRequest.Builder(EventType.LOGIN_REQ)
                        .activity(activityEvent.getActivity()).fragment(null)
                        .accountPlatform(platform).ignoreCache(false).build());
                break;
            case BIND_REQ:
                EventManager.postEvent(new BindRequest.Builder(EventType.BIND_REQ)
                        .activity(AppUtil.getGameActivity()).fragment(null)
                        .accountPlatform(platform).ignoreCache(false).build());
                PreferenceUtil.setString("LOGIN_SP_BIND_PLATFORM", platform.getPlatformName());
                break;
            case LOGOUT_REQ:
                EventManager.postEvent(new BindRequest.Builder(EventType.LOGOUT_REQ)
                        .activity(AppUtil.getCurrentActivity()).accountPlatform(platform).build());
                break;
            default:
                break;
        }
    }

    /**
     * Central result handler on the main thread. Every branch reports to the game through the
     * proxy, and the high priority puts this subscriber ahead of lower-priority subscribers to the
     * same event.
     */
    @Subscribe(priority = 2147483547, threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent baseEvent) {
        if (getCallbackProxy() == null) {
            return;
        }

        switch (baseEvent.getEventType()) {
            // There are three outcomes. With both verdicts true the game gets onInitSuccess. With
            // the permission verdict known but not both true, onInitFail shows the dialog using
            // the init code and message. With the permission verdict still null, nothing is
            // reported until CHECK_PERMISSIONS_RES arrives.
            case INIT_RES:
                PaymentResult initRes = ((InitResponse) baseEvent).getRes();
                if (initRes.getCode() == InitStatus.SUCCESS.getCode()) {
                    initSuccess = true;
                } else {
                    initSuccess = false;
                }
                Logger.d("INIT_RES:" + initRes);

                IdUtil.initLogFile(AppUtil.getApplicationContext());

                if (initSuccess != null && initSuccess
                        && permissionsGranted != null && permissionsGranted) {//使用之前拿到的权限结果和sdk初始化结果判断是否真正初始化成功了
                    getCallbackProxy().onInitSuccess();

                    // Resetting both to null makes the next init start from an unknown state
                    // rather than reuse an old verdict.
                    permissionsGranted = null;
                    initSuccess = null;
                } else if (permissionsGranted != null) {
                    getCallbackProxy().onInitFail(initRes.getCode(), initRes.getMsg());

                    permissionsGranted = null;
                    initSuccess = null;
                } // 否则等待权限结果后再判断回调

                break;
            case INIT_ADDRESS_RES:
                InitAddressResponse initAddressResponse = (InitAddressResponse) baseEvent;
                if (initAddressResponse.getRes().getCode() == InitStatus.SUCCESS.getCode()) {
                    if (addressCallback != null) {
                        addressCallback.success(initAddressResponse);
                    }
                } else {
                    if (addressCallback != null) {
                        addressCallback.fail();
                    }
                }
                break;
            // The permission verdict is stored first. If INIT_RES has not arrived yet, the branch
            // stops there and INIT_RES later makes the decision. Otherwise a failure is reported
            // with code -1 and the permission event's description, and both flags are reset as in
            // INIT_RES.
            case CHECK_PERMISSIONS_RES:
                IdUtil.initLogFile(AppUtil.getApplicationContext());

                PermissionEvent permissionEvent = (PermissionEvent) baseEvent;
                permissionsGranted = PermissionChecker.getInstance().assertResults(permissionEvent.getPermissionResults());

                if (initSuccess == null) { //避免当sdk没初始化时权限回调导致执行逻辑
                    return;
                }

                if (initSuccess != null && initSuccess
                        && permissionsGranted != null && permissionsGranted) {//都为true才为成功
                    getCallbackProxy().onInitSuccess();

                    permissionsGranted = null;
                    initSuccess = null;
                } else if (initSuccess != null) {
                    getCallbackProxy().onInitFail(-1, permissionEvent.getDes());

                    permissionsGranted = null;
                    initSuccess = null;
                }

                break;
            // On success the uid is kept statically and in DataManager, the game is told, and the
            // platform name is stored under both keys; the DIRECT key is what logout reads. On
            // failure the role is cleared, which also posts a null RoleEvent, before onLoginFail.
            case LOGIN_RES:
                LoginResultEvent loginResultEvent = (LoginResultEvent) baseEvent;
                PaymentResult loginRes = loginResultEvent.getRes();
                Logger.d("LOGIN_RES:" + loginRes);

                if (LoginStatus.SUCCESS.getCode() == loginRes.getCode()) {
                    platformUId = loginResultEvent.getPlatformUId();
                    DataManager.getInstance().setPlatformUId(platformUId);
                    getCallbackProxy().onLogin(loginResultEvent.getPlatformUId(), loginResultEvent.getPlatformToken());

                    PreferenceUtil.setString("LOGIN_SP_DIRECT_PLATFORM", loginResultEvent.getAccountPlatform().getPlatformName());
                    PreferenceUtil.setString("LOGIN_SP_USERLOGIN_PLATFORM", loginResultEvent.getAccountPlatform().getPlatformName());// 只有 该时念才是真正的登录
                } else {
                    updateRoleInfo(null);
                    getCallbackProxy().onLoginFail(loginRes.getCode(), loginRes.getMsg());
                }
                break;
            // Success means payment SUCCESS with notify SUCCESS, or payment FINISH alone. For
            // example, payment SUCCESS with a failed notify goes to the failure path.
            case PAY_RES:
                PayResultEvent payResultEvent = (PayResultEvent) baseEvent;

                if ((PayStatus.SUCCESS.getCode() == payResultEvent.getPaymentResult().getCode()
                        && NotifyStatus.SUCCESS.getCode() == payResultEvent.getNotifyServerResult().getCode())
                        || (PayStatus.FINISH.getCode() == payResultEvent.getPaymentResult().getCode())) {//服务器订单处理为结束状态，直接返回成功

                    getCallbackProxy().onPaySuccess(payResultEvent.getPaymentInfo().getGameExt());
                } else {
                    // The first failing stage supplies the code. The create-order result is used
                    // unless it is SUCCESS or NULL, then the payment result unless it is SUCCESS
                    // or NULL, and otherwise the notify result. For example, order SUCCESS,
                    // payment NULL and notify failed reports the notify code.
                    int code;
                    String msg;
                    if (CreateOrderStatus.SUCCESS.getCode() != payResultEvent.getCreateOrderResult().getCode()
                            && CreateOrderStatus.NULL.getCode() != payResultEvent.getCreateOrderResult().getCode()) {
                        code = payResultEvent.getCreateOrderResult().getCode();
                        msg = payResultEvent.getCreateOrderResult().getMsg();
                    } else if (PayStatus.SUCCESS.getCode() != payResultEvent.getPaymentResult().getCode()
                            && PayStatus.NULL.getCode() != payResultEvent.getPaymentResult().getCode()) {
                        code = payResultEvent.getPaymentResult().getCode();
                        msg = payResultEvent.getPaymentResult().getMsg();
                    } else {
                        code = payResultEvent.getNotifyServerResult().getCode();
                        msg = payResultEvent.getNotifyServerResult().getMsg();
                    }

                    Logger.d("PAY_RES: code:" + code
                            + " msg" + msg);
                    getCallbackProxy().onPayFail(payResultEvent.getPaymentInfo().getGameExt(), code, msg);
                }
                break;
            // Reached both from a real platform logout and from the immediate path in logout. The
            // user-login key is set to UNDEFINED and the role is cleared after the game is
            // notified.
            case LOGOUT_RES:
                PreferenceUtil.setString("LOGIN_SP_USERLOGIN_PLATFORM", Platform.UNDEFINED.getPlatformName());// 只有 该时念才是真正的登出
                getCallbackProxy().onLogoutSuccess();
                updateRoleInfo(null);
                break;
            // Only SUCCESS, CANCEL and FAIL codes reach the game; any other share code produces no
            // callback.
            case SHARE_RES:
                ShareResultEvent shareResultEvent = (ShareResultEvent) baseEvent;

                if (ShareStatus.SUCCESS.getCode() == shareResultEvent.getRes().getCode()) {
                    getCallbackProxy().onShareSuccess(shareResultEvent.getPlatform());
                } else if (ShareStatus.CANCEL.getCode() == shareResultEvent.getRes().getCode()) {
                    getCallbackProxy().onShareCancel(shareResultEvent.getPlatform());
                } else if (ShareStatus.FAIL.getCode() == shareResultEvent.getRes().getCode()) {
                    getCallbackProxy().onShareError(shareResultEvent.getPlatform());
                }
                break;
            // Success needs both the success code and non-null data. The data is cast to
            // OrderHistoryList, and its order list is handed to the game.
            case QUERY_ORDER_RES:
                ResultEvent resultEvent = (ResultEvent) baseEvent;
                PaymentResult res = resultEvent.getRes();
                Logger.d("QUERY_ORDER_RES:" + res);

                if (QueryOrderStatus.SUCCESS.getCode() == res.getCode() && resultEvent.getData() != null) {
                    getCallbackProxy().onQueryOrderSuccess(((OrderHistoryList) resultEvent.getData()).getOrderList());
                } else {
                    getCallbackProxy().onQueryOrderFail();
                }
                break;
            default:
                break;
        }
    }

    /**
     * AUTHFAIL and CANCEL are re-posted as LOGIN_RES, which takes the failure branch of
     * onSdkEvent. LOGOUT_SUCCESS is re-posted as LOGOUT_RES. Any other status is ignored by this
     * method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginResultEvent(PlatformLoginRequest platformLoginRequest) {
        PaymentResult res = platformLoginRequest.getRes();
        switch (LoginStatus.fromStatusCode(res.getCode())) {
            case AUTHFAIL:
                postLoginResult(res);
                break;
            case CANCEL:
                postLoginResult(res);
                break;
            case LOGOUT_SUCCESS:
                postLogoutResult(res);
                break;
            default:
                break;
        }
    }

    /**
     * Because of generic erasure, every TypedData event arrives here, and the type-name string
     * selects the verified-subscription lists. A null list becomes empty, is saved under the key
     * getVerifiedSubsOrders reads, and then the listener is told.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifiedSubsOrderEvent(TypedData<List<PurchaseRecord>> typedData) {
        if ("List<VerifiedSubsOrder>".equals(typedData.getTypeName())) {
            verifiedSubsOrders = typedData.getData();
            if (verifiedSubsOrders == null) {
                verifiedSubsOrders = new ArrayList<>();
            }
            PreferenceUtil.setString("SP_VERIFIEDSUBSORDERS", GsonUtil.getInstance().toJson(verifiedSubsOrders));
            if (verifiedSubsListener != null) {
                verifiedSubsListener.onUpdate();
            }
        }
    }

    /**
     * Posts a window-focus lifecycle event carrying the activity and the new focus state.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(AppLifecycleEvent.onGameWindowFocusChanged)
                .activity(activity).hasFocus(hasFocus).build());
    }

    @Override
    public void openMarketDetailPage(Activity activity) {
        AppUtil.openMarketDetailPage(activity);
    }

    /**
     * Without a role the call only logs and returns, so the game receives neither onPaySuccess nor
     * onPayFail. The order and the role fields are merged into one PayInfo, and the result comes
     * back as PAY_RES.
     */
    @Override
    public void pay(Activity activity, PayOrder payOrder, String payChannelStr) {
        if (roleInfo == null) {
            Logger.e("roleInfo is null, make sure you had call the updateRoleInfo method when user login");
            return;
        }

        // "googlepay" maps to channel 101; any other string, including null, maps to 103.
        int payChannelId;
        if ("googlepay".equals(payChannelStr)) {
            payChannelId = 101;
        } else {
            payChannelId = 103;
        }

        PayInfo gameOrder = new PayInfo.Builder()
                .productCode(payOrder.getProductCode())
                .gameOrderId(payOrder.getGameOrderId())
                .gameExt(payOrder.getGameExt())
                .platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .amount(payOrder.getAmount())
                .currency(payOrder.getCurrency())
                .payChannelId(payChannelId)
                .build();
        EventManager.postEvent(new PayEvent.Builder().platform(payChannelStr).activity(activity).roleInfo(roleInfo).paymentInfo(gameOrder).build());
    }

    /**
     * Needs a role for the same reason as pay; the request carries the role's ids and names, and
     * the answer arrives as QUERY_ORDER_RES.
     */
    @Override
    public void queryHistoryOrder(Activity activity) {
        if (roleInfo == null) {
            Logger.e("roleInfo is null, make sure you had call the updateRoleInfo method when user login");
            return;
        }

        DataEvent dataEvent = new DataEvent(EventType.QUERY_ORDER_REQ);
        dataEvent.setData(new RoleInfoRequest.RoleInfoRequestBuilder()
                .platformUId(roleInfo.getPlatformUId())
                .serverId(roleInfo.getServerId())
                .serverName(roleInfo.getServerName())
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .build());
        EventManager.postEvent(dataEvent);
    }

    /**
     * The dialog cannot be cancelled by touch or back; only the positive button does anything,
     * opening the store page for the activity.
     */
    @Override
    public void rateUs(Activity activity) {
        String cancelName = ResourceUtil.findStringByName("dl_btn_rateus_cancel");
        String okName = ResourceUtil.findStringByName("dl_btn_rateus_ok");
        String content = ResourceUtil.findStringByName("tips_rateus");
        CommonDialog dialog = DialogFactory.newInstance(content, okName, cancelName, new CommonDialog.DialogClickListener() {
            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {

            }

            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                AppUtil.openMarketDetailPage(activity);
            }
        });
        dialog.setCancelable(false);
        dialog.showDialog(activity);
    }

    @Override
    public void sensorsTrack(String event, Map<String, String> properties) {
        DataManager.getInstance().sensorsTrack(event, properties);
    }

    /**
     * The property map is applied to Firebase on the main queue rather than on the calling thread.
     */
    @Override
    public void setAdUserProperty(final ArrayMap<String, String> adProperties) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FirebaseManager.getInstance().setUserProperty(adProperties);
            }
        });
    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and it fires after each
     * verified-subscription update.
     */
    @Override
    public void setVerifiedSubsOrderUpdateListener(UpdateListener listener) {
        verifiedSubsListener = listener;
    }

    /**
     * The target platform comes from the share content itself, and the outcome arrives as
     * SHARE_RES.
     */
    @Override
    public void share(Activity activity, ShareContent shareObject) {
        EventManager.postEvent(new ShareEvent.Builder().platform(shareObject.getSharePlatform()).activity(activity).shareObject(shareObject).build());
    }

    /**
     * Returns without showing anything when any BaseDialog is showing, when the activity is null
     * or finishing, or when the previous exit dialog has not been cleared. The field is cleared by
     * either button or by clearOnDestroy. Confirming posts onGameExit and then calls onExit(0).
     */
    @Override
    public void showExitDialog(Activity activity) {
        if (BaseDialog.isShowing()) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (exitDialog != null) {
            return;
        }

        String cancelName = ResourceUtil.findStringByName("dl_btn_exit_cancel");
        String okName = ResourceUtil.findStringByName("dl_btn_exit_ok");
        String content = ResourceUtil.findStringByName("tips_exit");
        exitDialog = DialogFactory.newInstance(content, okName, cancelName, new CommonDialog.DialogClickListener() {
            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {
                exitDialog = null;
            }

            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                exitDialog = null;
                EventManager.postEvent(new LifecycleEvent.Builder().lifecycleEventType(AppLifecycleEvent.onGameExit).activity(activity).build());
                getCallbackProxy().onExit(0);
            }
        });
        exitDialog.setCancelable(true);
        exitDialog.showDialog(activity);
    }

    @Override
    public void showInterstitial(String placement) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void showOfferwall(String placement) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Reads the URL from remote config with the bundled string resource as default, then passes it
     * together with the asset page path to createWebDialog.
     */
    @Override
    public void showPrivacyPolicy(Activity activity) {
        String defValue = ResourceUtil.findStringByName("url_privacypolicy");
        Object valFromRemote = FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_privacypolicy", FirebaseRemoteConfigHelper.STRING, defValue);
        createWebDialog(activity, (String) valFromRemote, "file:///android_asset/privacyPolicy.html", null).show();
    }

    @Override
    public void showRewardedVideo(String placement) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Wraps the listener so that a null listener from the game is tolerated when the splash
     * finishes.
     */
    @Override
    public void showSplashView(Activity activity, final SplashView.SplashListener listener) {
        SplashView.showSplashView(activity, new SplashView.SplashListener() {
            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * Same pattern as showPrivacyPolicy, using the terms-of-service keys and asset page.
     */
    @Override
    public void showTermsOfService(Activity activity) {
        String defValue = ResourceUtil.findStringByName("url_termsofservice");
        Object valFromRemote = FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_termsofservice", FirebaseRemoteConfigHelper.STRING, defValue);
        createWebDialog(activity, (String) valFromRemote, "file:///android_asset/termsOfService.html", null).show();
    }

    @Override
    public void trackEvent(String eventName, String action, Map<String, String> value) {
        AppEventsManager.getInstance().trackEvent(eventName, action, value);
    }

    /**
     * The field is assigned before reportRoleInfo validates it, so a role with an empty id stays
     * stored when the RuntimeException reaches the caller. A null role clears it and posts a null
     * RoleEvent.
     */
    @Override
    public void updateRoleInfo(final RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        reportRoleInfo(null, roleInfo);
    }

    /**
     * The event has no platform, so onSdkAccountEvent in this class returns without acting on it.
     */
    @Override
    public void userCenter() {
        EventManager.postEvent(new ActivityEvent(EventType.USERCENTER_REQ));
    }

    /**
     * Clears the role, which posts a null RoleEvent, and dismisses the exit dialog so
     * showExitDialog can build a new one later.
     */
    private void clearOnDestroy(Activity activity) {
        updateRoleInfo(null);

        if (exitDialog != null) {
            exitDialog.dismissDialog();
            exitDialog = null;
        }
    }

    private SdkCallback getCallbackProxy() {
        return callbackProxy;
    }

    /**
     * The event carries only the result, with no uid, token or platform, so it is only posted for
     * failure codes, which onSdkEvent handles without those fields.
     */
    private void postLoginResult(PaymentResult res) {
        EventManager.postEvent(new LoginResultEvent.Builder(EventType.LOGIN_RES).res(res).build());
    }

    private void postLogoutResult(PaymentResult res) {
        EventManager.postEvent(new LoginResultEvent.Builder(EventType.LOGOUT_RES).res(res).build());
    }

    /**
     * initPending is set before any check, so the next resume retries even when no dialog can be
     * shown yet. The message is the given description for a no-network failure with non-empty
     * text, and the generic failed tip otherwise. An older init dialog is dismissed first.
     */
    private void showInitFailDialog(int code, String des) {
        initPending = true;

        if (resumed && loginFailDialog == null) {
            if (initFailDialog != null) {
                initFailDialog.dismissDialog();
                initFailDialog = null;
            }
            initFailDialog = DialogFactory.newInstance(
                    code == InitStatus.FAIL_NONETWORK.getCode() && !TextUtils.isEmpty(des)
                            ? des : ResourceUtil.findStringByName(AppUtil.getGameActivity(), "tips_init_failed"),
                    ResourceUtil.findStringByName(AppUtil.getGameActivity(), "tips_init_try"),
                    ResourceUtil.findStringByName(AppUtil.getGameActivity(), "tips_init_towifi"), new CommonDialog.DialogClickListener() {
                        // Keeps initPending true so that, after the user returns from wifi
                        // settings, onActivityResumed runs init again.
                        @Override
                        public void onDialogNegativeClick(DialogInterface dialog) {
                            initPending = true;
                            initFailDialog = null;
                            NetworkUtil.toWifiSettings(AppUtil.getCurrentActivity());
                        }

                        // Retries at once with the game activity and the stored callbacks, then
                        // replays a pending login on the current activity.
                        @Override
                        public void onDialogPositiveClick(DialogInterface dialog) {
                            initPending = false;
                            initFailDialog = null;
                            LySDKManager.this.init(AppUtil.getGameActivity(), LySDKManager.this.gameCallback, initCallback);

                            if (loginPending) {
                                loginPending = false;
                                login(AppUtil.getCurrentActivity(), loginPlatform);
                            }

                        }
                    });
            // Not cancellable, so it can only be closed through one of its two buttons or by a
            // resume of the game activity.
            initFailDialog.setCancelable(false);
            initFailDialog.showDialog(AppUtil.getGameActivity());
        }
    }

    /**
     * A non-null role must have a platform uid, server id and role id; otherwise a
     * RuntimeException goes to the caller before any event is posted. A null role skips the check.
     */
    private void reportRoleInfo(String event, RoleInfo roleInfo) {
        if (roleInfo != null) {
            if (TextUtils.isEmpty(roleInfo.getPlatformUId())
                    || TextUtils.isEmpty(roleInfo.getServerId())
                    || TextUtils.isEmpty(roleInfo.getRoleId())) {
                throw new RuntimeException("PlatformUId 、 ServerId和RoleId不能为空");
            }
        }

        // Posted even for null, so a cleared role is broadcast as well as a set one. It goes out
        // before the event below, whose analytics then carry this role, not the one before it.
        EventManager.postEvent(new RoleEvent(roleInfo));

        // A non-empty event with a null roleInfo throws inside the try. The exception is logged.
        if (!TextUtils.isEmpty(event)) {
            try {
                sensorsTrack(event, roleInfo.getDataMap());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("上报角色信息到神策出错：" + e.getMessage());
            }
        }
    }

    /**
     * Holds the single instance; loading of this class is deferred until getInstance is first
     * called.
     */
    private static class InstanceHolder {
        private final static LySDKManager instance = new LySDKManager();
    }
}
