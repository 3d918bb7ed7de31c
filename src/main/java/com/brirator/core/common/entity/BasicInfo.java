package com.brirator.core.common.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.SystemUtil;
import com.brirator.core.common.util.IdUtil;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ScreenUtil;

import java.util.Locale;

/**
 * The game basic data which is obtained from client.<br/>
 */
public class BasicInfo {

    /**
     * All fields are filled once, when the singleton is built. Afterwards only networkType,
     * language, regions, abTestFlag and adjustAdId change, and only through getInstance.
     */
    private int gameId; // game identify
    private int channelId; // channels identify
    private int channelIdSecond;
    private String sdkVersion = ""; // SDK version
    private String osVersion = ""; // OS version
    private String manufacturer = ""; // manufacturer
    private String model = ""; // device model
    private int terminal; // client type, 1 = Android
    private String imei = ""; // IMEI holds a unique serial number
    private String imsi = ""; // IMSI
    private String deviceId = "";
    private String uniqueId = "";
    private String adjustAdId = "";

    private int versionCode = 0; // version code
    private String versionName = ""; // version name
    private String packageName = ""; // package name
    private int screenWidth;
    private int screenHeight;
    private int densityDpi; // screen density DPI
    private String networkType = ""; // network type
    private String language = "";  // system language
    private String regions = ""; // system region
    private String abTestFlag = "";


    /**
     * Every call returns the same object after refreshing network type and locale, so callers
     * holding an earlier reference see the new values too.
     */
    public static BasicInfo getInstance() {
        BasicInfo basicInfo = Holder.BASICINFO;

        basicInfo.networkType = NetworkUtil.getNetworkType(AppUtil.getApplicationContext());

        // update language
        basicInfo.language = Locale.getDefault().getLanguage();
        basicInfo.regions = Locale.getDefault().getCountry();

        // The A/B flag and the Adjust id are looked up only while still empty. Once a non-empty
        // value is stored, it is never replaced.
        if (TextUtils.isEmpty(basicInfo.abTestFlag)) {
            String abFlag = PreferenceUtil.getString("abTestFlag");
            if (!TextUtils.isEmpty(abFlag)) {
                basicInfo.abTestFlag = abFlag;
            }
        }

        if (TextUtils.isEmpty(basicInfo.adjustAdId)) {
            // Checked by class name first, so AdjustManager is touched only when that class is
            // present in the app.
            boolean isExistAdjust = SystemUtil.isClazzExist("com.brirator.adjust.AdjustManager");
            if (isExistAdjust) {
                basicInfo.adjustAdId = AdjustManager.getInstance().getAdjustAdId();
            }
        }

        return basicInfo;
    }

    /**
     * Runs once, on first use of Holder. It reads the integer resources named briraTorId,
     * lyChannelId and lyChannelIdSecond from the given context.
     */
    private BasicInfo(Context context) {
        gameId = ResourceUtil.findIntegerByName(context, "briraTorId");
        channelId = ResourceUtil.findIntegerByName(context, "lyChannelId");
        channelIdSecond = ResourceUtil.findIntegerByName(context, "lyChannelIdSecond");
        sdkVersion = "2.0.0"; // SDK version
        osVersion = Build.VERSION.RELEASE; // OS version
        String maker = Build.MANUFACTURER;
        // A missing manufacturer or model is stored as "UNKNOWN" rather than left null or empty;
        // present values are trimmed.
        manufacturer = maker == null ? "UNKNOWN" : maker.trim(); // manufacturer
        model = TextUtils.isEmpty(Build.MODEL) ? "UNKNOWN" : Build.MODEL.trim(); // device model
        terminal = 1; // client type
        imei = SystemUtil.getIMEI(context);
        imsi = SystemUtil.getIMSI(context);

        deviceId = IdUtil.readUniqueId(context);
        // uniqueId starts as a copy of deviceId; both come from IdUtil.readUniqueId.
        uniqueId = deviceId;

        boolean isExistAdjust = SystemUtil.isClazzExist("com.brirator.adjust.AdjustManager");
        if (isExistAdjust) {
            adjustAdId = AdjustManager.getInstance().getAdjustAdId();
        }

        PackageManager pkm = context.getPackageManager();
        // If the package lookup fails, versionCode stays 0 and versionName stays empty.
        try {
            PackageInfo info = pkm.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode; // version code
            versionName = info.versionName; // version name
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        packageName = context.getPackageName(); // package name
        screenWidth = ScreenUtil.getInstance(context).getScreenWidth();
        screenHeight = ScreenUtil.getInstance(context).getScreenHeight();

        // densityDpi comes from the default display's metrics, e.g. 480 on an xxhdpi screen.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi; // screen density DPI

        networkType = NetworkUtil.getNetworkType(context);
        // update language
        language = Locale.getDefault().getLanguage();
        regions = Locale.getDefault().getCountry();

        String abFlag = PreferenceUtil.getString("abTestFlag");
        if (!TextUtils.isEmpty(abFlag)) {
            abTestFlag = abFlag;
        }

    }

    /**
     * @return game id
     */
    public int getGameId() {
        return gameId;
    }

    /**
     * @return channel id
     */
    public int getChannelId() {
        return channelId;
    }

    /**
     * @return second channel id
     */
    public int getChannelIdSecond() {
        return channelIdSecond;
    }

    /**
     * @return SDK version
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * @return OS version
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * @return manufacturer
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * @return device model
     */
    public String getModel() {
        return model;
    }

    /**
     * @return client type, 1 = Android
     */
    public int getTerminal() {
        return terminal;
    }

    /**
     * @return IMEI holds a unique serial number
     */
    public String getImei() {
        return imei;
    }

    /**
     * @return IMSI
     */
    public String getImsi() {
        return imsi;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getAdjustAdId() {
        return adjustAdId;
    }

    /**
     * @return version code
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * @return version name
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * @return package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @return screen width
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * @return screen height
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * @return screen density DPI
     */
    public int getDensityDpi() {
        return densityDpi;
    }

    /**
     * @return network type
     */
    public String getNetworkType() {
        return networkType;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegions() {
        return regions;
    }

    /**
     * Holder defers construction until getInstance first reads it. The application context from
     * AppUtil must already be available at that point.
     */
    private static class Holder {
        private static BasicInfo BASICINFO = new BasicInfo(AppUtil.getApplicationContext());
    }
}
