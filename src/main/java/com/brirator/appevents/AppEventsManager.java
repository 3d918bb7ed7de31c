/*
 * Turns SDK bus events into analytics events and forwards them to AdjustManager. Login, payment
 * and role-level handlers choose which named event to report, look up its token in AppEventConfig
 * and post an AppEventsEvent on the bus. onAppEventsEvent, in this same class, receives that event
 * and makes the AdjustManager call. The login and role handlers store the current user and role
 * ids in fields, and every event built afterwards copies them. Lifecycle events start
 * AdjustManager and pass on resume and pause. Preference flags stop one-time events, such as a
 * given login day or a paid order, from being reported twice.
 */
package com.brirator.appevents;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.adjust.AdjustManager;
import com.brirator.appevents.config.AppEventConfig;
import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.DateUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.event.bus.AppEventsEvent;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.LifecycleEvent;
import com.brirator.core.event.RoleEvent;
import com.brirator.core.event.ShareResultEvent;
import com.brirator.core.a.b.login.LoginResultEvent;
import com.brirator.core.event.payment.PayResultEvent;
import com.brirator.core.event.type.AppLifecycleEvent;
import com.brirator.core.event.type.LoginStatus;
import com.brirator.core.event.type.NotifyStatus;
import com.brirator.core.event.type.PayStatus;
import com.brirator.core.event.type.Platform;
import com.brirator.core.event.type.ShareStatus;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppEventsManager {

    /**
     * Loads the config before registering, because the handlers read AppEventConfig.isLogEvent and
     * its token map, and that map stays null until initConfig runs.
     */
    public AppEventsManager() {
        AppEventConfig.initConfig();
        EventManager.register(this);
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and its constructor registers
     * it on the bus at that point. The JVM's class-initialisation lock guards the creation.
     */
    private static class InstanceHolder {
        public static final AppEventsManager INSTANCE = new AppEventsManager();
    }

    public static AppEventsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Current user and role ids are set by login and role events and copied into each
     * AppEventsEvent. A RoleEvent with no role clears both.
     */
    private RoleInfo roleInfo;
    private String platformUId;
    private String roleId;

    /**
     * 监听SDK发送的LoginResultEvent事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkAccountResultEvent(LoginResultEvent event) {
        // Only a successful guest login is reported. An empty token is logged and dropped here
        // because trackEvent passes tokens through unchecked.
        PaymentResult res = event.getRes();
        if (LoginStatus.SUCCESS.getCode() == res.getCode() &&
                event.getAccountPlatform() == Platform.GUEST) {
            String eventToken = AppEventConfig.getEventToken(AppEventConfig.ev_guestLogin);
            if (TextUtils.isEmpty(eventToken)) {
                Logger.e("ev_guest_login 为空");
                return;
            }
            trackEvent(AppEventConfig.ev_guestLogin, eventToken, null);
        }
    }

    /**
     * 监听SDK接口回调事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent event) {
        // With the resource flag off, login, payment and share results are ignored, so the stored
        // user id is not updated either.
        if (!AppEventConfig.isLogEvent) {
            return;
        }
        switch (event.getEventType()) {
            case LOGIN_RES:
                LoginResultEvent loginEvent = (LoginResultEvent) event;
                // The id is stored even when the login failed, so later events carry it.
                platformUId = loginEvent.getPlatformUId();
                if (LoginStatus.SUCCESS.getCode() == loginEvent.getRes().getCode()) {
                    //注册没有参数要求
                    if (loginEvent.isFirstJoin()) {
                        sendAppEventsEvent(AppEventConfig.ev_registration, AppEventConfig.getEventToken(AppEventConfig.ev_registration), null, "0", null);
                        return;
                    }
                    long loginDate = loginEvent.getLoginDate();
                    // A login date of 0 means none was supplied, so the current time is used
                    // instead.
                    if (0 == loginDate) {
                        loginDate = System.currentTimeMillis();
                    }
                    // Example: if daysBetween returns 3, the name is "day3_login". The containsKey
                    // check comes before getEventToken, so a day that is not in the map stops here
                    // without a resource lookup being cached.
                    String eventName = AppEventConfig.buildNDaysLoginEventName(DateUtil.daysBetween(loginEvent.getFirstJoinDate(), loginDate));
                    if (!AppEventConfig.ev_events_tokens.containsKey(eventName)) {
                        return;
                    }
                    // The flag is kept per user, for example under the key "u1_day3_login". It is
                    // set before posting, so each user reports each login day at most once while
                    // preferences last.
                    if (PreferenceUtil.getBoolean(platformUId + "_" + eventName)) {
                        return;
                    }
                    PreferenceUtil.setBoolean(platformUId + "_" + eventName,
                            true);
                    sendAppEventsEvent(eventName, AppEventConfig.getEventToken(eventName), null, "0", null);
                }
                break;
            case PAY_RES:
                PayResultEvent payResult = (PayResultEvent) event;
                // Test orders never reach analytics.
                if (payResult.isTestOrder()) {
                    return;
                }
                // Events are reported only when both the payment and the server notification
                // succeeded. The first event carries order id, amount and currency, which sends it
                // down the per-order revenue path in onAppEventsEvent. The second has a null order
                // id and goes out as a plain action.
                if (PayStatus.SUCCESS.getCode() == payResult.getPaymentResult().getCode() &&
                        NotifyStatus.SUCCESS.getCode() == payResult.getNotifyServerResult().getCode()) {
                    //iap事件
                    sendAppEventsEvent(AppEventConfig.ev_iap_events, AppEventConfig.getEventToken(AppEventConfig.ev_iap_events),
                            payResult.getPaymentInfo().getPlatformOrderId(), payResult.getPaymentInfo().getAmount(), payResult.getPaymentInfo().getCurrency());
                    //ev_iap_users, 不带参数
                    sendAppEventsEvent(AppEventConfig.ev_iap_users, AppEventConfig.getEventToken(AppEventConfig.ev_iap_users), null, "0", null);
                }
                break;
            case SHARE_RES:
                ShareResultEvent shareEvent = (ShareResultEvent) event;
                if (ShareStatus.SUCCESS.getCode() == shareEvent.getRes().getCode()) {

                } else if (ShareStatus.CANCEL.getCode() == shareEvent.getRes().getCode()) {

                } else if (ShareStatus.FAIL.getCode() == shareEvent.getRes().getCode()) {

                }
                break;
        }
    }

    /**
     * 监听更新角色消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRoleInfoEvent(RoleEvent event) {
        if (!AppEventConfig.isLogEvent) {
            return;
        }
        // A null role clears the stored ids, so later events go out with no user or role.
        roleInfo = event.getRoleInfo();
        if (roleInfo == null) {
            platformUId = null;
            roleId = null;
            return;
        }
        platformUId = roleInfo.getPlatformUId();
        roleId = roleInfo.getRoleId();
        // Example: with prefix "lv", level 10 gives "lv10". Only names already in the token map
        // are sent. There is no stored flag here, so each RoleEvent at such a level posts the
        // event again.
        String eventName = AppEventConfig.buildLvEventName(event.getRoleInfo().getRoleLevel());
        if (!AppEventConfig.ev_events_tokens.containsKey(eventName)) {
            return;
        }
        //LVUP事件, 不带额外参数
        sendAppEventsEvent(eventName, AppEventConfig.getEventToken(eventName), null, "0", null);
    }

    /**
     * 监听生命周期
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        if (!AppEventConfig.isLogEvent) {
            return;
        }
        AppLifecycleEvent lifecycleEventType = event.getLifecycleEventType();
        // onApplicationCreate starts AdjustManager through initAdjust. Lifecycle types not listed
        // fall through with no action.
        switch (lifecycleEventType) {
            case onApplicationCreate:
                initAdjust(event.getApplication());
                break;
            case onSdkActivityStart:
                //统计facebook应用安装情况
                trackFacebookAppStatus();
                break;
            case onGameActivityResume:
                AdjustManager.getInstance().onResume();
                break;
            case onGameActivityPause:
                AdjustManager.getInstance().onPause();
                break;
        }
    }

    /**
     * 监听AppEvents事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEventsEvent(AppEventsEvent event) {
        // Receives the events posted by trackEvent and sendAppEventsEvent, as well as any other
        // AppEventsEvent on the bus. The local roleId hides the field of the same name.
        Context context = event.getContext();
        String platforms = event.getPlatforms();
        String channelId = event.getChannelId();
        String userId = event.getUserId();
        String roleId = event.getRoleId();
        String eventName = event.getEventName();
        String eventToken = event.getEventToken();
        String orderId = event.getOrderId();
        String amount = event.getAmount();
        String currencyCode = event.getCurrencyCode();
        Map<String, String> extendParams = event.getExtendParams();
        // This is a substring test on the comma list: "FB,Adjust,Firebase" passes, and so does any
        // text that contains PT_ADJUST_FLAG.
        if (!platforms.contains(AppEventConfig.PT_ADJUST_FLAG)) {
            return;
        }
        // Events from trackFacebookAppStatus carry a null token and stop here.
        if (TextUtils.isEmpty(eventToken)) {
            Logger.e("事件:" + eventName + " 的token为空，不发送adjust事件！");
            return;
        }
        // A non-empty order id selects the revenue call. The per-order flag, for example
        // "onKryptonGold_A1", is written before the amount is parsed. A repeat post for the same
        // id returns at once, and an order whose amount makes parseFloat throw is still marked
        // done. Any exception is printed and swallowed.
        if (!TextUtils.isEmpty(orderId)) {
            //onKryptonGold
            try {
                if (PreferenceUtil.getBoolean("onKryptonGold_" + orderId, false)) {
                    return;
                }
                PreferenceUtil.setBoolean("onKryptonGold_" + orderId, true);
                AdjustManager.getInstance().onKryptonGold(eventToken, orderId, Float.parseFloat(amount), currencyCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Extra params go with the action only when the map has entries. A null map and an empty
        // map both take the plain call.
        if (null != extendParams && !extendParams.isEmpty()) {
            AdjustManager.getInstance().onEventAction(eventToken, extendParams);
        } else {
            AdjustManager.getInstance().onEventAction(eventToken);
        }
    }

    /**
     * 初始化Adjust
     */
    private void initAdjust(Context application) {
        // The default tracker and the optional signature are set on the instance before
        // onApplicationCreate is called with the app token.
        AdjustManager adjustIns = AdjustManager.getInstance();
        {
            String defaultTracker = ResourceUtil.findStringByName(application, "tracker_default");
            adjustIns.setDefaultTracker(defaultTracker);
        }
        {
            String securityValue = ResourceUtil.findStringByName("adjust_app_secretid");
            String info1 = ResourceUtil.findStringByName("adjust_app_info1");
            String info2 = ResourceUtil.findStringByName("adjust_app_info2");
            String info3 = ResourceUtil.findStringByName("adjust_app_info3");
            String info4 = ResourceUtil.findStringByName("adjust_app_info4");
            // The signature is set only when the secret id is present and not "0". All five values
            // must then parse as long, or NumberFormatException leaves initAdjust before
            // onApplicationCreate is reached.
            if (!TextUtils.isEmpty(securityValue) && !"0".equals(securityValue)) {
                long secretId = Long.parseLong(securityValue);
                long infoVal1 = Long.parseLong(info1);
                long infoVal2 = Long.parseLong(info2);
                long infoVal3 = Long.parseLong(info3);
                long infoVal4 = Long.parseLong(info4);
                Log.d("LyLog", "adjust signature infos set");
                adjustIns.setSignatureInfos(secretId, infoVal1, infoVal2, infoVal3, infoVal4);
            }
        }
        {
            // Sandbox defaults to false when the resource is missing.
            boolean _sandbox = ResourceUtil.findBoolByName("adjust_sandbox", false);
            String appToken = ResourceUtil.findStringByName("adjust_app_token");
            adjustIns.onApplicationCreate(application, appToken, _sandbox);
        }
    }

    /**
     * Sets no order or amount, so onAppEventsEvent routes the event to the action path, passing
     * extendParams when the map has entries. The user and role ids are the field values at the
     * time of the call.
     */
    public void trackEvent(String eventName, String eventToken, Map<String, String> extendParams) {
        Logger.d("eventName:" + eventName + ", eventToken:" + eventToken);
        EventManager.postEvent(new AppEventsEvent.Builder().
                context(AppUtil.getApplicationContext()).
                platforms("FB,Adjust,Firebase").
                channelId(AppEventConfig.lyChannelId + "").
                userId(platformUId).
                roleId(roleId).
                eventName(eventName).
                eventToken(eventToken).
                extendParams(extendParams).
                build());
    }

    /**
     * amount + "" turns a null amount into the text "null". A non-empty orderId makes
     * onAppEventsEvent parse amount as a float, and callers here pass "0" when there is no order.
     */
    public void sendAppEventsEvent(String eventName, String eventToken, String orderId, String amount, String currencyCode) {
        Logger.d("sendAppEventsEvent->eventName:" + eventName + ", eventToken:" + eventToken + ", orderId:" + orderId + ", amount:" + amount + ", currencyCode:" + currencyCode);
        EventManager.postEvent(new AppEventsEvent.Builder().
                context(AppUtil.getApplicationContext()).
                platforms("FB,Adjust,Firebase").
                channelId(AppEventConfig.lyChannelId + "").
                userId(platformUId).
                roleId(roleId).
                eventName(eventName).
                eventToken(eventToken).
                orderId(orderId).
                amount(amount + "").
                currencyCode(currencyCode).
                build());
    }

    /**
     * Two package names are checked in order, so only the first one installed is reported, and the
     * third event is used when neither is installed. Each outcome has its own flag, so each of the
     * three events is posted at most once while preferences last, even if the installed state
     * changes later. None of them carries a token.
     */
    public void trackFacebookAppStatus() {
        if (ResourceUtil.isAppInstalled(AppUtil.getApplicationContext(), "com.facebook.katana")) {
            if (!PreferenceUtil.getBoolean("event_facebook_installed", false)) {
                PreferenceUtil.setBoolean("event_facebook_installed", true);
                trackEvent("Facebook_installed", null, null);
            }
        } else if (ResourceUtil.isAppInstalled(AppUtil.getApplicationContext(), "com.facebook.lite")) {
            if (!PreferenceUtil.getBoolean("event_facebook_lite_installed", false)) {
                PreferenceUtil.setBoolean("event_facebook_lite_installed", true);
                trackEvent("Facebook_lite_installed", null, null);
            }
        } else {
            if (!PreferenceUtil.getBoolean("event_facebook_uninstalled", false)) {
                PreferenceUtil.setBoolean("event_facebook_uninstalled", true);
                trackEvent("Facebook_uninstalled", null, null);
            }
        }
    }
}
