package com.brirator.core.platform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.brirator.core.event.type.Platform;
import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.PayOrder;
import com.brirator.core.common.entity.PurchaseRecord;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.SystemUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.platform.callback.AdListener;
import com.brirator.core.platform.callback.ResultCallback;
import com.brirator.core.platform.callback.SdkCallback;
import com.brirator.core.share.ShareContent;
import com.brirator.core.widget.SplashView;
import com.brirator.core.widget.webview.WebDialog;
import com.brirator.core.widget.webview.WebJsBridge;

import java.util.List;
import java.util.Map;

/**
 * The generic platform sdk abstract interface class.
 */
public abstract class PlatformSdk {
    /**
     * Static, so one value is shared by every PlatformSdk instance. It stays null until
     * setGameActivityClazz is called, and the last call wins.
     */
    public static Class GAMEACTIVITYCLAZZ;

    //region ---------SDK Init---------

    /**
     * Wraps the base context.
     *
     * @param context Context
     * @return The base context which dependents on the platform that injected into
     */
    public abstract Context attachBaseContext(Context context);

    //endregion

    //region ---------SDK Init---------

    /**
     * SDK initialization.
     *
     * @param activity       current activity
     * @param sdkCallback    callback of sdk behaviors
     * @param adStateCallbak callback of ad states
     */
    public abstract void init(final Activity activity, final SdkCallback sdkCallback,
                              final AdListener adStateCallbak);

    //endregion

    //region ---------Server Address---------

    /**
     * 初始化地址
     *
     * @param activity           current activity
     * @param notifyAddressEvent callback of the address result
     */
    public abstract void initAddress(final Activity activity, ResultCallback notifyAddressEvent);

    //endregion

    //region ---------BasicInfo---------

    /**
     * 获取基本信息
     *
     * @return 基本信息
     */
    public BasicInfo getBasicInfo() {
        // Returns the process-wide BasicInfo. Each call also refreshes its network type, language
        // and region before returning.
        return BasicInfo.getInstance();
    }

    //endregion

    //region ---------Account---------

    /**
     * SDK log in.
     *
     * @param activity current Activity
     */
    public abstract void login(final Activity activity);

    /**
     * Third-party SDK log in.
     *
     * @param activity    current Activity
     * @param thirdPlatof third-party platform
     */
    public abstract void login(final Activity activity, Platform thirdPlatof);

    /**
     * SDK log out.<br/>
     */
    public abstract void logout();

    //endregion

    //region ---------Pay---------

    /**
     * Pay.
     *
     * @param activity     current activity
     * @param order        the order information
     * @param serialNumber the serial Number
     */
    public abstract void pay(final Activity activity, PayOrder order, String serialNumber);

    /**
     * Query history orders.
     *
     * @param activity current activity
     */
    public abstract void queryHistoryOrder(Activity activity);

    /**
     * Set receipt verification result broadcast listening.
     *
     * @param listener listener which can receives receipt verification broadcast
     */
    public abstract void setVerifiedSubsOrderUpdateListener(UpdateListener listener);

    /**
     * Obtains all verified subscription product payment information.
     *
     * @return List of purchase data
     */
    public abstract List<PurchaseRecord> getVerifiedSubsOrders();

    //endregion

    //region ---------Role---------

    /**
     * update Role Info.
     *
     * @param info role info
     */
    public abstract void updateRoleInfo(RoleInfo info);

    /**
     * 登录服务器成功
     *
     * @param roleInfo 角色信息
     */
    public abstract void onLoginServerSuc(RoleInfo roleInfo);

    /**
     * 登录服务器失败
     *
     * @param errCode 错误代码
     * @param errMsg  错误信息
     */
    public abstract void onLoginServerFail(String errCode, String errMsg);

    /**
     * 创建角色成功
     *
     * @param roleInfo 角色信息
     */
    public abstract void onCreateRoleSuc(RoleInfo roleInfo);

    /**
     * 创建失败
     *
     * @param errCode 错误代码
     * @param errMsg  错误信息
     */
    public abstract void onCreateRoleFail(String errCode, String errMsg);

    //endregion

    //region ---------TrackEvent---------

    /**
     * Track an event.
     *
     * @param eventName  a string that will uniquely identifies the event
     * @param eventValue additional information for the event type
     * @param eventInfo  additional event data
     */
    public abstract void trackEvent(String eventName, String eventValue, Map<String, String> eventInfo);

    //endregion

    //region ---------Sensordata statistics---------

    /**
     * Integration of sensordata statistics.
     *
     * @param eventName event name
     * @param eventInfo event data
     */
    public abstract void sensorsTrack(String eventName, Map<String, String> eventInfo);

    /**
     * Set user general attribute.
     */
    public abstract void setAdUserProperty(ArrayMap<String, String> eventInfo);

    //endregion

    //region ---------Ad---------

    /**
     * Show splash view.
     *
     * @param activity           current activity
     * @param adStateCallbak     ad state callback
     */
    public abstract void showSplashView(final Activity activity, final SplashView.SplashListener adStateCallbak);

    /**
     * Create banner view.
     *
     * @param activity    current activity
     * @param location    banner position
     * @param adId        ad id
     * @param refreshTime 广告刷新频率
     */
    public abstract void createBanner(final Activity activity, int location, String adId, int refreshTime);

    /**
     * Destory banner view.
     */
    public abstract void destroyBanner();

    /**
     * Show interstitial view.
     */
    public abstract void showInterstitial(String adId);

    /**
     * Show video.
     */
    public abstract void showRewardedVideo(String adId);

    /**
     * Show offerwall.
     */
    public abstract void showOfferwall(String adId);


    //endregion

    //region ---------SDK general method---------

    /**
     * Get user center.
     */
    public abstract void userCenter();

    /**
     * Share.
     *
     * @param activity     current activity
     * @param shareContent the content of share
     */
    public abstract void share(Activity activity, ShareContent shareContent);

    /**
     * Get configuration data.
     *
     * @param configName  The name of configuration data
     * @param defaultVal  The default value of this data
     * @param sectionName Adopted to classify configuration data
     * @return The configuration data
     */
    public abstract Object getConfig(String sectionName, String configName, Object defaultVal);

    /**
     * 跳转到Market评分页面
     *
     * @param activity current activity
     */
    public abstract void openMarketDetailPage(Activity activity);

    /**
     * 退出游戏
     */
    public void exitGame() {
        AppUtil.exitGame();
    }

    /**
     * 游戏退出界面
     *
     * @param activity
     */
    public abstract void showExitDialog(Activity activity);

    /**
     * 提供给游戏端调用，替代 activity.onBackPressed();
     *
     * @param activity 当前的activity
     */
    public abstract void onBackPressed(Activity activity);

    /**
     * 显示隐私政策网页
     *
     * @param activity current activity
     */
    public abstract void showPrivacyPolicy(Activity activity);

    /**
     * 显示服务条款网页
     *
     * @param activity current activity
     */
    public abstract void showTermsOfService(Activity activity);

    /**
     * 跳转评分页面
     *
     * @param activity current activity
     */
    public abstract void rateUs(Activity activity);

    //endregion

    //region Activity Event

    /**
     * The user passes the Activity.onWindowFocusChanged (boolean) method call.<br/>
     *
     * @param activity
     * @param hasFocus
     */
    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * The user passes the Activity.onActivityResult (int, int, Intent) method call;
     * <br/>
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    //endregion

    /**
     * create webDialog
     *
     * @param activity
     * @param url      url
     * @param errorUrl the page shown when url can't be loaded
     */
    public WebDialog createWebDialog(Activity activity, String url, String errorUrl, DialogInterface.OnDismissListener listener) {
        // Builds the dialog with its JavaScript bridge and dismiss listener attached, but does not
        // show it; the caller decides when.
        WebDialog webDialog = new WebDialog(activity, url, errorUrl);
        // webview init
        WebJsBridge bridge = new WebJsBridge(activity, webDialog.getWebView(), webDialog);
        // The bridge is built from this dialog's own web view and the dialog itself, so each
        // dialog gets its own bridge instance.
        webDialog.addJavascriptInterface(bridge);
        webDialog.setOnDismissListener(listener);
        return webDialog;
    }

    /**
     * Writes the static field, so setting it through any instance changes it for all of them.
     */
    public void setGameActivityClazz(Class<? extends Activity> clazz) {
        GAMEACTIVITYCLAZZ = clazz;
    }

    /**
     * mailto
     *
     * @param activity
     * @param subject
     * @param email
     * @param message
     */
    public void mailto(Activity activity, String subject, String email, String message) {
        SystemUtil.mailto(activity, subject, email, message);
    }

    /**
     * Forwards to a static SplashView method, so the effect is not tied to this PlatformSdk
     * instance or to any one activity.
     */
    public void onGameReady() {
        SplashView.onGameReady();
    }


    /**
     * Request full screen for the activity.
     *
     * @param activity
     */
    public void requestFullScreen(Activity activity) {
        ScreenUtil.getInstance(activity).requestFullScreen(activity);
    }

    /**
     * @param context
     * @return notch height
     */
    public int getNotchHeight(Activity context) {
        // Taken straight from the ScreenUtil instance for this activity; no conversion is applied
        // here.
        return ScreenUtil.getInstance(context).getNotchHeight();
    }

    /**
     * 监听刘海区域安全边距变化
     * @param activity
     * @param listener
     */
    public void setOnCutoutChangeListener(Activity activity, CutoutListener listener) {
        // Below Android P (API 28), which reports no display cutout, the listener is called once,
        // right away, with all four insets zero, and no insets listener is installed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            listener.onCutoutChange(new int[]{0, 0, 0, 0});
        } else {
            // Installed on the decor view. ViewCompat keeps one such listener per view, so a later
            // call here, or any other code setting one on the decor view, replaces this one.
            View rootView = activity.getWindow().getDecorView();
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // Runs on every insets dispatch, so the listener can fire many times, e.g.
                    // after a rotation. A null insets object or an absent cutout triggers no call.
                    if (insets != null) {
                        DisplayCutoutCompat displayCutout = insets.getDisplayCutout();
                        if (displayCutout != null) {
                            // Array order is left, top, right, bottom, matching CutoutListener.
                            // Values are the cutout's safe-inset sizes in pixels.
                            listener.onCutoutChange(new int[]{
                                    displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(),
                                    displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom()
                            });
                        }
                    }
                    // Returned unchanged, without consuming anything.
                    return insets;
                }
            });
        }
    }

    //region Interface

    public interface UpdateListener {

        /**
         * get Subscription Order Update.
         */
        void onUpdate();

    }


    /**
     * Receives a four-element array in left, top, right, bottom order. All zeros is what is sent
     * below API 28.
     */
    public interface CutoutListener {

        /**
         * 安全边距变化
         * @param insets left, top, right, bottom
         */
        void onCutoutChange(int[] insets);
    }
    //endregion

}
