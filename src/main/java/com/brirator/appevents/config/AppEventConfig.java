/*
 * Holds the analytics switch, the channel id and the table from event name to token. initConfig
 * fills them from app resources, and AppEventsManager reads them statically. Level and login-day
 * events are configured as name and token pairs, and other events get their token from a resource
 * looked up on first use.
 */
package com.brirator.appevents.config;

import androidx.collection.ArrayMap;

import com.brirator.core.common.util.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppEventConfig {
    /**
     * 事件名与事件token的对应表
     */
    public static ArrayMap<String, String> ev_events_tokens;
    /**
     * 前缀可自定义lv,level等等
     */
    private static String levelPrefix = "lv";

    /**
     * Example: prefix "level" and level 12 give "level12", which must already be a key in the
     * token map to be reported.
     */
    public static String buildLvEventName(int level) {
        return levelPrefix + level;
    }

    public static String buildNDaysLoginEventName(int n) {
        return "day" + n + "_login";
    }

    public static final String PT_ADJUST_FLAG = "Adjust";

    public static final String ev_registration = "registration";
    public static final String ev_interstitial_requested = "interstitial_requested";
    public static final String ev_interstitial_opened = "interstitial_opened";
    public static final String ev_interstitial_clicked = "interstitial_clicked";
    public static final String ev_interstitial_closed = "interstitial_closed";
    public static final String ev_iap_events = "iap_events";
    public static final String ev_iap_users = "iap_users";
    public static final String ev_rewardedvideo_requested = "rewardedvideo_requested";
    public static final String ev_rewardedvideo_opened = "rewardedvideo_opened";
    public static final String ev_rewardedvideo_clicked = "rewardedvideo_clicked";
    public static final String ev_rewardedvideo_rewarded = "rewardedvideo_rewarded";
    public static final String ev_guestLogin = "guest_login";//游客登录事件

    public static boolean isLogEvent;

    public static int lyChannelId;

    /**
     * The map is null until initConfig runs. A missing key is filled from the resource "ev_" +
     * key, for example "ev_registration". Whatever that lookup returns is cached, so each resource
     * is read once per key.
     */
    public static String getEventToken(String key) {
        if (!ev_events_tokens.containsKey(key)) {
            ev_events_tokens.put(key, ResourceUtil.findStringByName("ev_" + key));
        }
        return ev_events_tokens.get(key);
    }

    /**
     * 初始化统计开关和统计事件配置
     */
    public static void initConfig() {
        // Logging is on when the flag resource is missing.
        isLogEvent = ResourceUtil.findBoolByName("logevent_flag", true);
        lyChannelId = ResourceUtil.findIntegerByName("lyChannelId");
        String[] s_lvevent = ResourceUtil.findStringArrayByName("ev_lv_events");
        ev_events_tokens = new ArrayMap<>();

        if (null != s_lvevent && s_lvevent.length != 0) {
            //此处的正则匹配是为了获取相同的前缀，lv或level或L等
            Matcher matcher = Pattern.compile("\\d+").matcher(s_lvevent[0]);
            if (matcher.find()) {
                levelPrefix = s_lvevent[0].substring(0, matcher.start());
            }
            //数组按 事件名, token 成对排列
            for (int i = 0; i < s_lvevent.length; i += 2) {
                ev_events_tokens.put(s_lvevent[i], s_lvevent[i + 1]);
            }
        }
        String[] s_nDaysEvents = ResourceUtil.findStringArrayByName("ev_n_days_login");
        if (null != s_nDaysEvents && s_nDaysEvents.length != 0) {
            for (int i = 0; i < s_nDaysEvents.length; i += 2) {
                ev_events_tokens.put(s_nDaysEvents[i], s_nDaysEvents[i + 1]);
            }
        }
    }
}
