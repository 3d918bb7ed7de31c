/*
 * Turns endpoint path constants into full account or payment request URLs. initConfig fills two
 * static base URLs from string resources, and each build call passes the stored base to Firebase
 * Remote Config as the default, then stores whatever comes back. Running initConfig first keeps
 * that default from being null.
 */
package com.brirator.task.config;

import android.content.Context;
import android.text.TextUtils;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.firebase.FirebaseRemoteConfigHelper;

public class UrlConfig {

    /**
     * Path suffixes for buildUrl or buildPayUrl. URL_ONE_NOTIFY and URL_GOOGLE_NOTIFY hold the
     * same path, so on the same base they give the same URL.
     */
    public static final String URL_ONE_NOTIFY = "/sdk/Pay/orderVerify";


    public static final String URL_QUERY_ORDER = "/sdk/Pay/historyOrder";

    public static final String URL_GOOGLE_CREATEORDER = "/sdk/Pay/order";

    public static final String URL_GOOGLE_NOTIFY = "/sdk/Pay/orderVerify";

    //第三方账号绑定游客URL
    public static final String URL_THIRD_BIND_GUEST = "/sdk/UserInfo/bindThirdUser";

    //第三方登录接口
    public static final String URL_THIRD_PART_LOGIN = "/sdk/UserLogin/login";

    //更新adjust推广活动ID到服务器
    public static final String URL_UPDATEADJUSTADID = "/sdk/UserInfo/updateAdId";

    public static final String URL_INIT = "/sdk/Operate/init";


    public static final String URL_INIT_ADDRESS = "/sdk/Operate/getPackageInfo";

    public static final String URL_GOOGLE_SKULIST = "/sdk/Goods/getGoodsList";

    public static final String URL_GOOGLE_SUBSSTATUS="/sdk/Pay/checkSubcript";

    /**
     * Both start null, are set by initConfig, and are overwritten by every matching build call.
     */
    private static String payBaseUrl;
    private static String accountBaseUrl;

    /**
     * Reads the remote base on every call and keeps it as the fallback for the next call. Example:
     * base B, path URL_INIT and game 12 give B/sdk/Operate/init/g/12?language=en&regions=US.
     * Language and regions are inserted verbatim.
     */
    public static String buildUrl(String path, BasicInfo basicInfo) {
        // The cast throws ClassCastException if getConfig returns something other than a String.
        accountBaseUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_base_account", FirebaseRemoteConfigHelper.STRING, accountBaseUrl);
        return accountBaseUrl + path + "/g/" + basicInfo.getGameId() + String.format("?language=%s&regions=%s", basicInfo.getLanguage(), basicInfo.getRegions());
    }

    /**
     * Same flow as buildUrl, on the pay base: base P, path URL_GOOGLE_CREATEORDER, game 7,
     * language zh and regions CN give P/sdk/Pay/order/g/7?language=zh&regions=CN. A null language
     * is written as the text null.
     */
    public static String buildPayUrl(String path, BasicInfo basicInfo) {
        payBaseUrl = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_base_pay", FirebaseRemoteConfigHelper.STRING, payBaseUrl);
        return payBaseUrl + path + "/g/" + basicInfo.getGameId() + String.format("?language=%s&regions=%s", basicInfo.getLanguage(), basicInfo.getRegions());
    }

    /**
     * 从本地strings读取服务器地址，作为Firebase远程配置的默认值
     */
    public static void initConfig(Context cxt) {
        accountBaseUrl = ResourceUtil.findStringByName(cxt, "url_base_account");
        payBaseUrl = ResourceUtil.findStringByName(cxt, "url_base_pay");
        // A missing or empty name is only logged and nothing throws, so build calls still run with
        // that empty default.
        if (TextUtils.isEmpty(accountBaseUrl)) {
            Logger.e("请在strings里面配置url_base_account");
        }
        if (TextUtils.isEmpty(payBaseUrl)) {
            Logger.e("请在strings里面配置url_base_pay");
        }
    }
}
