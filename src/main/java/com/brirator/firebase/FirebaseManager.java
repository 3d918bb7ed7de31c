/*
 * Connects the SDK's event bus to Firebase Analytics and instance-ID tokens through one lazily
 * built singleton. The private constructor registers the instance with EventManager, so the
 * @Subscribe handlers start receiving lifecycle, role, app and SDK events only once getInstance is
 * first called. Handlers and public calls share a cached FirebaseAnalytics, a cached BasicInfo and
 * the last RoleInfo seen. Role updates decide between login and level_up events, and events sent
 * through sendFirebaseEvent carry device fields from BasicInfo. Application creation also starts
 * remote config through FirebaseRemoteConfigHelper.
 */
package com.brirator.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.event.bus.AppEventsEvent;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.event.RoleEvent;
import com.brirator.core.a.b.init.InitResponse;
import com.brirator.core.a.b.login.LoginResultEvent;
import com.brirator.core.event.type.InitStatus;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FirebaseManager {

    /**
     * Call back
     */
    public interface TokenCallback {
        /**
         * On success the token goes to onReceived; a failed task, or a failure to start the
         * request, goes to onReceivedError.
         */
        void onReceived(String token);
        void onReceivedError(Exception e);
    }

    /**
     * 获取 Firebase 提供的 Token
     *
     * @param callback 回调
     */
    public void ObtainFirebaseToken(@NonNull final TokenCallback callback) {
        // An exception thrown while starting the request is printed and reaches onReceivedError.
        try {
            // The listener runs later, when the instance-ID task finishes, so the callback is
            // asynchronous.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(
                    new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // A failed task still reaches the caller through onReceivedError, with
                            // task.getException() as the cause, before the warning is logged.
                            if (!task.isSuccessful()) {
                                callback.onReceivedError(task.getException());
                                Log.w("LyLog", "getInstanceId failed", task.getException());
                                return;
                            }
                            // Get new Instance ID token
                            String token = task.getResult().getToken();
                            Log.d("LyLog", "Firebase token:" + token);
                            callback.onReceived(token);
                        }
                    });
        }
        catch (Throwable e){
            e.printStackTrace();
            // Wrapping the Throwable lets Errors as well as exceptions fit the Exception-typed
            // callback.
            callback.onReceivedError(new Exception(e));
        }
    }

    /**
     * 发送 Firebase 事件
     *
     * @param eventName 事件名称
     * @param bundle    请求参数
     */
    public void sendFirebaseEvent(String eventName, Bundle bundle) {
        // The analytics instance is built from the current activity on first use and reused after
        // that; when none can be obtained the event is dropped silently.
        FirebaseAnalytics firebaseAnalytics = getAnalytics(AppUtil.getCurrentActivity());
        if (firebaseAnalytics == null) return;
        // A null bundle, as passed for sdkInitSuccess and sdkInitFail, becomes an empty one so
        // device fields can still be added.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Device fields are set both as user properties and in the bundle, so every event sent
        // here carries osVersion, phoneModel, channelId and packageName, replacing same-named keys
        // the caller supplied.
        addDeviceInfo(firebaseAnalytics, bundle);
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * 设置用户属性
     *
     * @param eventMap 要设置的自定义属性
     */
    public void setUserProperty(Map<String, String> eventMap) {

        // A null map returns before anything is touched, so even device and role properties are
        // not refreshed.
        if (eventMap == null) return;

        FirebaseAnalytics firebaseAnalytics = getAnalytics(AppUtil.getCurrentActivity());
        if (firebaseAnalytics == null) return;
        // BasicInfo is fetched lazily and cached in the field that addDeviceInfo also uses.
        if (basicInfo == null) {
            basicInfo = BasicInfo.getInstance();
        }
        firebaseAnalytics.setUserProperty("osVersion", basicInfo.getOsVersion());
        firebaseAnalytics.setUserProperty("phoneModel", basicInfo.getModel());
        // Concatenating with an empty string turns the channel id into a string, since user
        // properties take string values.
        firebaseAnalytics.setUserProperty("channelId", basicInfo.getChannelId() + "");
        firebaseAnalytics.setUserProperty("packageName", basicInfo.getPackageName());

        // 有最近角色信息，就加那些信息
        if (lastRoleInfo != null) {
            // Role properties come from the last RoleEvent that onUpdateRoleInfoEvent handled;
            // before one arrives they are skipped.
            firebaseAnalytics.setUserProperty("platformUId", lastRoleInfo.getPlatformUId());
            firebaseAnalytics.setUserProperty("serverId", lastRoleInfo.getServerId());
            firebaseAnalytics.setUserProperty("roleId", lastRoleInfo.getRoleId());
            firebaseAnalytics.setUserProperty("roleCreateTime", lastRoleInfo.getRoleCTime() + "");
        }

        // 添加自定义的 Key-Value
        for (Map.Entry<String, String> entry : eventMap.entrySet()) {
            // Caller entries are applied last, so a key such as serverId in the map overrides the
            // value set above.
            firebaseAnalytics.setUserProperty(entry.getKey(), entry.getValue());
        }
    }


    /**
     * Registration happens only here, so handlers receive nothing until getInstance first creates
     * the singleton.
     */
    private FirebaseManager() {
        EventManager.register(this);
    }

    /**
     * 获取分析实例
     *
     * @param activity activity
     * @return FA 实例
     */
    private FirebaseAnalytics getAnalytics(Activity activity) {
        // Double-checked creation: the first caller's activity serves as the context, and later
        // activity arguments are ignored once the instance exists.
        if (analytics == null) {
            synchronized (FirebaseManager.this) {
                if (analytics == null) {
                    analytics = FirebaseAnalytics.getInstance(activity);
                }
            }
        }
        return analytics;
    }

    /**
     * 为 Firebase Analytics 添加默认属性
     *
     * @param firebaseAnalytics 分析实例
     * @param bundle            要添加的额外参数
     */
    private void addDeviceInfo(FirebaseAnalytics firebaseAnalytics, Bundle bundle) {
        if (basicInfo == null) {
            basicInfo = BasicInfo.getInstance();
        }

        // Either target may be null; each block is skipped on its own.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty("osVersion", basicInfo.getOsVersion());
            firebaseAnalytics.setUserProperty("phoneModel", basicInfo.getModel());
            firebaseAnalytics.setUserProperty("channelId", basicInfo.getChannelId() + "");
            firebaseAnalytics.setUserProperty("packageName", basicInfo.getPackageName());
        }
        if (bundle != null) {
            bundle.putString("osVersion", basicInfo.getOsVersion());
            bundle.putString("phoneModel", basicInfo.getModel());
            bundle.putString("channelId", basicInfo.getChannelId() + "");
            bundle.putString("packageName", basicInfo.getPackageName());
        }
    }

    /**
     * Last role reported through RoleEvent; the next one is compared against it to choose login or
     * level_up, and setUserProperty reuses it.
     */
    private RoleInfo lastRoleInfo;
    private BasicInfo basicInfo;
    /**
     * Cached analytics instance, filled by getAnalytics either when the game activity is created
     * or on the first call that needs it.
     */
    private FirebaseAnalytics analytics;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
        // Application creation starts the remote config fetch; game-activity creation builds the
        // analytics instance from that activity, so later calls reuse it whichever activity is
        // current.
        switch (lifecycleEvent.getLifecycleEventType()) {
            case onApplicationCreate:
                FirebaseRemoteConfigHelper.getInstance().init(lifecycleEvent.getApplication());
                break;
            case onGameActivityCreate:
                getAnalytics(lifecycleEvent.getActivity());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleEvent roleEvent) {
        RoleInfo roleInfo = roleEvent.getRoleInfo();
        if (roleInfo == null) return;

        String eventName = null;
        // A first role or a different platform user id counts as login; the same user at a higher
        // level is level_up; the same user at the same or a lower level sends nothing. Example:
        // last level 5, new level 6, same user id gives level_up.
        if (lastRoleInfo == null || !lastRoleInfo.getPlatformUId().equals(roleInfo.getPlatformUId())) {
            eventName = "login";
        } else if (lastRoleInfo != null && lastRoleInfo.getRoleLevel() < roleInfo.getRoleLevel()) {
            eventName = "level_up";
        }

        // 最新的角色信息
        lastRoleInfo = roleInfo;
        // The role is stored before this check, so the next comparison uses it even when no event
        // is sent.
        if (TextUtils.isEmpty(eventName)) return;

        FirebaseAnalytics firebaseAnalytics = getAnalytics(AppUtil.getCurrentActivity());
        if (firebaseAnalytics == null) return;
        // 设置角色相关的属性
        firebaseAnalytics.setUserProperty("platformUId", roleInfo.getPlatformUId());
        firebaseAnalytics.setUserProperty("serverId", roleInfo.getServerId());
        firebaseAnalytics.setUserProperty("roleId", roleInfo.getRoleId());
        firebaseAnalytics.setUserProperty("roleCreateTime", roleInfo.getRoleCTime() + "");

        Bundle bundle = new Bundle();
        bundle.putString("platformUId", roleInfo.getPlatformUId());
        bundle.putString("serverId", roleInfo.getServerId());
        bundle.putString("roleId", roleInfo.getRoleId());
        bundle.putString("roleCreateTime", roleInfo.getRoleCTime() + "");
        // roleLoginTime is the device clock in milliseconds when this event is handled, not a time
        // taken from the role data.
        bundle.putString("roleLoginTime", System.currentTimeMillis() + "");
        bundle.putString("lv", roleInfo.getRoleLevel() + "");
        bundle.putString("vipLv", roleInfo.getVipLevel() + "");
        // Going through sendFirebaseEvent adds the device fields to this bundle as well.
        sendFirebaseEvent(eventName, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(AppEventsEvent appEventsEvent) {
        String eventPlatform = appEventsEvent.getPlatforms();
        String channelId = appEventsEvent.getChannelId();
        String platformUId = appEventsEvent.getUserId();
        String roleId = appEventsEvent.getRoleId();
        String eventName = appEventsEvent.getEventName();
        String orderId = appEventsEvent.getOrderId();
        String price = appEventsEvent.getAmount();
        String currency = appEventsEvent.getCurrencyCode();
        Map<String, String> extendParams = appEventsEvent.getExtendParams();

        // Only events whose platform string contains Firebase are logged; it is a substring match,
        // so any platform string containing that word passes.
        if (!eventPlatform.contains("Firebase")) {
            return;

        }
        Bundle params = new Bundle();
        // Null or empty fields are left out of the bundle instead of being sent as blanks.
        if (!TextUtils.isEmpty(channelId)) params.putString("channelId", channelId);
        if (!TextUtils.isEmpty(platformUId)) params.putString("platformUId", platformUId);
        if (!TextUtils.isEmpty(roleId)) params.putString("roleId", roleId);
        if (!TextUtils.isEmpty(orderId)) params.putString("orderId", orderId);
        if (!TextUtils.isEmpty(price)) params.putString("amount", price);
        if (!TextUtils.isEmpty(currency)) params.putString("currencyCode", currency);
        // Extended parameters are copied after the standard ones, so a key like amount among them
        // replaces the value set above; the concatenated key:value text only feeds the debug log.
        if (extendParams != null && !extendParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : extendParams.entrySet()) {
                sb.append(entry.getKey()).append(":").append(entry.getValue());
                params.putString(entry.getKey(), entry.getValue());
            }
            Logger.d(sb.toString());
        }

        FirebaseAnalytics firebaseAnalytics = getAnalytics(AppUtil.getCurrentActivity());
        if (firebaseAnalytics == null) return;
        // Unlike sendFirebaseEvent, this path adds no device fields to the bundle.
        firebaseAnalytics.logEvent(eventName, params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent baseEvent) {
        // Events are cast by their type tag: LOGIN_RES is treated as a LoginResultEvent and
        // INIT_RES as an InitResponse.
        switch (baseEvent.getEventType()) {
            case LOGIN_RES:
                LoginResultEvent loginEvent = (LoginResultEvent) baseEvent;
                String platformUId = loginEvent.getPlatformUId();
                FirebaseAnalytics firebaseAnalytics = getAnalytics(AppUtil.getCurrentActivity());
                if (firebaseAnalytics == null) return;
                // The platform user id becomes the analytics user id, tying later events to the
                // logged-in user.
                firebaseAnalytics.setUserId(platformUId);
                break;
            case INIT_RES:
                InitResponse initResponse = (InitResponse) baseEvent;
                // Any init result code other than the success code is reported as sdkInitFail.
                if (initResponse.getRes().getCode() == InitStatus.SUCCESS.getCode()) {
                    sendFirebaseEvent("sdkInitSuccess", null);
                } else {
                    sendFirebaseEvent("sdkInitFail", null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The holder class delays building the singleton, and with it the EventManager registration,
     * until getInstance first runs; class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final FirebaseManager INSTANCE = new FirebaseManager();
    }

    public static FirebaseManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

}
