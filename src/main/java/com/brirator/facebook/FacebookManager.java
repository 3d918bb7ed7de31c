/*
 * Bridges the app's event bus to the Facebook SDK for login, logout, sharing and analytics events.
 * One instance, created lazily through getInstance, registers itself with EventManager in its
 * constructor and then reacts to four kinds of posted events on the main thread. Login and share
 * requests start SDK flows whose outcomes come back through one shared CallbackManager, which only
 * fires once lifecycle events forward activity results to it. Each outcome is turned into a
 * PlatformLoginRequest or ShareResultEvent and posted back onto the bus, while a preference flag
 * records the last login outcome.
 */
package com.brirator.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.brirator.core.event.type.Platform;
import com.brirator.core.event.type.AppLifecycleEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.LoginStatus;
import com.brirator.core.event.type.ShareStatus;
import com.brirator.core.event.bus.AppEventsEvent;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.event.ShareEvent;
import com.brirator.core.event.ShareResultEvent;
import com.brirator.core.a.b.login.BindRequest;
import com.brirator.core.a.b.login.PlatformLoginRequest;
import com.brirator.core.share.ShareContent;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.widget.CommonDialog;
import com.brirator.core.widget.DialogFactory;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.core.widget.ToastUtil;
import com.brirator.facebook.prefs.FacebookPrefKeys;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Facebook相关操作SDK
 */
public class FacebookManager {

    /**
     * Created on first use by getCallbackManager and shared by the login and share callbacks, so
     * one forwarded activity result reaches whichever flow started it.
     */
    private CallbackManager callbackManager;
    /**
     * Built against the activity that shares. Later shares from the same activity reuse that
     * instance and its callback; a share from another activity builds it anew.
     */
    private ShareDialog shareDialog;
    /**
     * Compared by identity in shareImage and shareUrl to decide whether shareDialog must be
     * rebuilt.
     */
    private Activity shareActivity;

    /**
     * Touching SingletonHolder here is what creates the instance and, through the constructor,
     * subscribes it to the bus.
     */
    public static FacebookManager getInstance() {
        return FacebookManager.SingletonHolder.INSTANCE;
    }

    /**
     * Facebook登陆
     */
    public void login(Activity activity, Fragment fragment, final String bindId, final boolean ignoreCache) {
        // Serves both the SDK's interactive result and the cached-token shortcut below; outcomes
        // are reported as LOGIN_RES events carrying bindId so the requester can match the reply.
        final FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // A null token posts nothing and leaves the login flag unchanged, so the requester
                // gets no reply in that case.
                if (accessToken != null) {
                    PreferenceUtil.setBoolean(FacebookPrefKeys.SP_FLAG_LOGIN, true);
                    Logger.d("FB登录成功,UserId:" + accessToken.getUserId());
                    // Success is the only branch that puts the platform uid and token on the
                    // event.
                    EventManager.postEvent(new PlatformLoginRequest.Builder(EventType.LOGIN_RES)
                            .res(new PaymentResult(LoginStatus.AUTHORIZED.getCode(), LoginStatus.AUTHORIZED.getDes()))
                            .loginPlatform(Platform.FB)
                            .platformUid(accessToken.getUserId())
                            .platformToken(accessToken.getToken())
                            .bindId(bindId)
                            .build());
                }
            }

            @Override
            public void onCancel() {
                PreferenceUtil.setBoolean(FacebookPrefKeys.SP_FLAG_LOGIN, false);
                EventManager.postEvent(new PlatformLoginRequest.Builder(EventType.LOGIN_RES)
                        .res(new PaymentResult(LoginStatus.CANCEL.getCode(), LoginStatus.CANCEL.getDes()))
                        .loginPlatform(Platform.FB)
                        .bindId(bindId)
                        .build());
            }

            @Override
            public void onError(FacebookException exception) {
                // Error also passes the exception's message as the description, which the cancel
                // branch lacks.
                PreferenceUtil.setBoolean(FacebookPrefKeys.SP_FLAG_LOGIN, false);
                Logger.d("FB登录失败,exception:" + exception.getLocalizedMessage());
                EventManager.postEvent(new PlatformLoginRequest.Builder(EventType.LOGIN_RES)
                        .res(new PaymentResult(LoginStatus.AUTHFAIL.getCode(), LoginStatus.AUTHFAIL.getDes()))
                        .des(exception.getLocalizedMessage())
                        .loginPlatform(Platform.FB)
                        .bindId(bindId)
                        .build());
            }
        };
        // Registered before the login starts so the SDK has a receiver when the result arrives
        // through onActivityResult; each call registers a fresh callback bound to this call's
        // bindId.
        LoginManager.getInstance().registerCallback(getCallbackManager(), callback);

        List<String> authorityList = Arrays.asList("public_profile");
        // Example: ignoreCache false with an active token skips the SDK screen and reports success
        // from the cached token, while ignoreCache true always forces a new login.
        if (ignoreCache || !AccessToken.isCurrentAccessTokenActive()) {
            // Passing the fragment when one is given lets the login result come back to that
            // fragment rather than to the activity.
            if (fragment == null) {
                LoginManager.getInstance().logInWithReadPermissions(activity, authorityList);
            } else {
                LoginManager.getInstance().logInWithReadPermissions(fragment, authorityList);
            }
        } else {
            // The cached token is wrapped in a LoginResult with null permission sets only so that
            // onSuccess can be reused.
            callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken(), null, null));
        }
    }

    /**
     * Facebook登出
     */
    public void logout() {
        // Clears the flag and the SDK session before posting; the LOGOUT_RES carries no uid, token
        // or bindId.
        PreferenceUtil.setBoolean(FacebookPrefKeys.SP_FLAG_LOGIN, false);
        LoginManager.getInstance().logOut();
        EventManager.postEvent(new PlatformLoginRequest.Builder(EventType.LOGOUT_RES)
                .res(new PaymentResult(LoginStatus.LOGOUT_SUCCESS.getCode(), LoginStatus.LOGOUT_SUCCESS.getDes()))
                .loginPlatform(Platform.FB)
                .build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(AppEventsEvent event) {
        Context context = event.getContext();
        String platform = event.getPlatforms();
        String channelId = event.getChannelId();
        String userId = event.getUserId();
        String roleId = event.getRoleId();
        String eventName = event.getEventName();
        String eventToken = event.getEventToken();
        String orderId = event.getOrderId();
        String amount = event.getAmount();
        String currencyCode = event.getCurrencyCode();
        Map<String, String> extendParameter = event.getExtendParams();
        // Matched as a substring, so a platforms string that lists several names still passes as
        // long as it contains FB's name.
        if (!platform.contains(Platform.FB.getPlatformName())) {
            return;
        }
        // Only non-empty fields go into the bundle, each under a fixed key; for example an empty
        // channelId is left out, while "A1" is stored under channelId.
        Bundle data = new Bundle();
        if (!TextUtils.isEmpty(channelId)) {
            data.putString("channelId", channelId);
        }
        if (!TextUtils.isEmpty(userId)) {
            data.putString("platformUId", userId);
        }
        if (!TextUtils.isEmpty(roleId)) {
            data.putString("roleId", roleId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            data.putString("orderId", orderId);
        }
        Double addAmount = null;
        if (!TextUtils.isEmpty(amount)) {
            data.putString("amount", amount);
            // Kept both as the string in the bundle and as a number for the SDK's value to sum;
            // "9.99" gives 9.99, and text that is not a number throws NumberFormatException before
            // anything is logged.
            addAmount = Double.parseDouble(amount);
        }
        if (!TextUtils.isEmpty(currencyCode)) {
            data.putString("currencyCode", currencyCode);
        }

        // Extended entries go in after the fixed keys, so an entry named amount replaces the
        // string stored above, while the parsed addAmount stays as it was.
        if (extendParameter != null && !extendParameter.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> extendEntry : extendParameter.entrySet()) {
                // The log line joins pairs with no separator between them, so a:1 and b:2 log as
                // a:1b:2.
                stringBuilder.append(extendEntry.getKey()).append(":").append(extendEntry.getValue());
                data.putString(extendEntry.getKey(), extendEntry.getValue());
            }
            Logger.d(stringBuilder.toString());
        }
        // A null addAmount means no amount was given and selects the overload without a value.
        logEvent(context, eventName, addAmount, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        AppLifecycleEvent lifecycleEventType = event.getLifecycleEventType();
        // Only three lifecycle types act here: application create starts the SDK, and both
        // activity-result types feed the shared CallbackManager; all others are ignored.
        switch (lifecycleEventType) {
            case onApplicationCreate:
                initSdk(event.getApplication());
                break;
            case onSdkActivityResult:
            case onGameActivityResult:
                onActivityResult(event.getActivity(), event.getRequestCode(), event.getResultCode(), event.getData());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEvent event) {
        // Requests for other platforms are ignored, and since the check ignores case, "fb" also
        // matches.
        if (event.getPlatform().equalsIgnoreCase("FB")) {
            Activity shareActivity = event.getActivity();
            // The loading dialog shown here is hidden by postShareResult, which every failure path
            // below and every share callback end in.
            LoadingDialog.showDialog(shareActivity, null, null);
            ShareContent shareObject = event.getShareObject();
            if (shareObject != null) {
                String shareUrl = shareObject.getShareUrl();
                String imgPath = shareObject.getImgPath();
                // A URL wins when both fields are set; with no content object, or with both fields
                // empty, the share fails at once.
                if (!TextUtils.isEmpty(shareUrl)) {
                    shareUrl(shareActivity, shareUrl);
                    return;
                } else if (!TextUtils.isEmpty(imgPath)) {
                    shareImage(shareActivity, imgPath);
                    return;
                }
            }
            postShareResult(ShareStatus.FAIL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdAccountEvent(BindRequest event) {
        Platform accountPlatform = event.getAccountPlatform();
        // Only Facebook requests with LOGIN_REQ or LOGOUT_REQ act; other platforms and event types
        // fall through silently.
        if (accountPlatform == Platform.FB) {
            switch (event.getEventType()) {
                case LOGIN_REQ:
                    login(event.getActivity(), event.getFragment(), event.getBindId(), event.isIgnoreCache());
                    break;
                case LOGOUT_REQ:
                    logout();
                    break;
                default:
                    break;
            }
        }
    }

    public void shareImage(final Activity activity, String imgPath) {
        Logger.d("分享图片path：" + imgPath);
        //检测手机是否安装FB客户端
        if (!ResourceUtil.isAppInstalled(activity, "com.facebook.katana")) {
            //没有安装FB客户端
            DialogFactory.newInstance(ResourceUtil.findStringByName("tips_fb_share_needfbclient"),
                    "Yes", null, new CommonDialog.DialogClickListener() {
                        // Both buttons end the share as failed and hide the loading dialog, so
                        // this prompt never leads on to sharing.
                        @Override
                        public void onDialogNegativeClick(DialogInterface dialog) {
                            postShareResult(ShareStatus.FAIL);
                        }

                        @Override
                        public void onDialogPositiveClick(DialogInterface dialog) {
                            postShareResult(ShareStatus.FAIL);
                        }
                    }).showDialog(activity);
            return;
        }
        // Rebuilt when missing or when the activity has changed, because the dialog and its
        // callback are tied to the activity they were built with.
        if (shareDialog == null || shareActivity != activity) {
            initShareDialog(activity);
        }
        //是否可以分享该图片
        boolean canShareStatus = ShareDialog.canShow(SharePhotoContent.class);
        // If photo content cannot be shown, or the file does not decode to a bitmap, control falls
        // through to the FAIL result.
        if (canShareStatus) {
            Bitmap image = ResourceUtil.decodeBitmap(imgPath, null);
            if (image != null) {
                SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                // The outcome arrives later through the callback registered in initShareDialog.
                shareDialog.show(content);
                return;
            } else {
                Logger.e("读取图片失败");
            }
        }
        postShareResult(ShareStatus.FAIL);
    }

    public void shareUrl(final Activity activity, String shareUrl) {
        Logger.d("分享链接url：" + shareUrl);
        // Unlike shareImage, no installation check is made here; canShow alone decides whether the
        // link can be shared.
        if (shareDialog == null || shareActivity != activity) {
            initShareDialog(activity);
        }
        //是否可以分享该链接
        boolean canShareStatus = ShareDialog.canShow(ShareLinkContent.class);
        if (canShareStatus) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .build();
            shareDialog.show(content);
        } else {
            // The toast reuses the text of shareImage's install prompt, looked up through this
            // activity.
            ToastUtil.showLongTimeToast(activity, ResourceUtil.findStringByName(activity, "tips_fb_share_needfbclient"));
            postShareResult(ShareStatus.FAIL);
        }
    }

    private void initSdk(Application application) {
        // Driven by the application-create lifecycle event.
        FacebookSdk.sdkInitialize(application);
    }

    private void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Without this forwarding, neither the login nor the share callbacks would fire, since the
        // SDK delivers its results through the CallbackManager.
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    private FacebookManager() {
        // Subscribes on construction, which happens once through SingletonHolder.
        EventManager.register(this);
    }

    private CallbackManager getCallbackManager() {
        // Created once, on first use from login, sharing or an activity result.
        if (callbackManager == null) {
            synchronized (FacebookManager.class) {
                callbackManager = CallbackManager.Factory.create();
            }
        }
        return callbackManager;
    }

    private void logEvent(Context context, String eventName, Double amount, Bundle data) {
        try {
            // A new logger is made for each event; any exception from the SDK is caught and
            // printed, so the handler still returns normally.
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            if (amount == null) {
                logger.logEvent(eventName, data);
            } else {
                logger.logEvent(eventName, amount, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initShareDialog(final Activity activity) {
        // Recorded first, so later shares from the same activity can skip rebuilding the dialog.
        shareActivity = activity;
        shareDialog = new ShareDialog(activity);
        // Shares the CallbackManager with login, so share results come through the same
        // onActivityResult forwarding.
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.d("Facebook分享成功");
                postShareResult(ShareStatus.SUCCESS);
            }

            @Override
            public void onCancel() {
                Logger.d("Facebook分享取消");
                postShareResult(ShareStatus.CANCEL);
            }

            @Override
            public void onError(FacebookException error) {
                Logger.e("Facebook分享异常:" + error.getLocalizedMessage());
                postShareResult(ShareStatus.FAIL);
            }
        });
    }

    private void postShareResult(ShareStatus shareStatus) {
        LoadingDialog.hiddenDialog();
        // The status code and description travel in a PaymentResult, the same wrapper that login
        // results use.
        PaymentResult res = new PaymentResult(shareStatus.getCode(), shareStatus.getDes());
        // Tagged "FB" to match the platform string that onShareEvent accepts.
        EventManager.postEvent(new ShareResultEvent
                .Builder()
                .platform("FB")
                .res(res)
                .build());
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call; JVM class initialisation makes this happen once,
         * even across threads.
         */
        private static final FacebookManager INSTANCE = new FacebookManager();
    }
}
