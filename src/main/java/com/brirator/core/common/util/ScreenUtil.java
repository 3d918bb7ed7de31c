/*
 * Scales design pixel sizes to the real screen and sets up full-screen windows. The singleton
 * keeps the application context of the first caller, and later getInstance arguments are ignored.
 * Sizes are read fresh from its display metrics on each call. Design dimensions swap with
 * orientation, which is decided by comparing the current width and height. getNotchHeight reads
 * the cutout of AppUtil's current Activity.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 屏幕尺寸与全屏；像素换算以1920x1080(竖屏为1080x1920)的设计尺寸为准
 */
public class ScreenUtil {
    private static final int DESIGN_LONG = 1920;
    private static final int DESIGN_SHORT = 1080;
    private static ScreenUtil instance;
    private final Context context;

    private ScreenUtil(Context context) {
        // The application context is kept, so the static instance holds no Activity; the given
        // context is used only when it has no application context.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized ScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil(context);
        }
        return instance;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public int getHorizontalPX(int designPx) {
        // On a 2400x1080 landscape screen, design 100 px becomes round(100*2400/1920) = 125 px; in
        // portrait, the width is divided by 1080 instead.
        int designWidth = getScreenWidth() >= getScreenHeight() ? DESIGN_LONG : DESIGN_SHORT;
        return Math.round(designPx * getScreenWidth() / (float) designWidth);
    }

    public int getVerticalPX(int designPx) {
        int designHeight = getScreenWidth() >= getScreenHeight() ? DESIGN_SHORT : DESIGN_LONG;
        // In landscape the height is divided by the short side, so 100 px on a screen 1080 px high
        // stays 100.
        return Math.round(designPx * getScreenHeight() / (float) designHeight);
    }

    /**
     * 设计尺寸下的字号换算成像素
     */
    public static float countTextSize(Context context, int designSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses the short screen side over 1080, so the result is the same in either orientation;
        // size 36 on a 720 px short side gives 24.
        return designSize * Math.min(dm.widthPixels, dm.heightPixels) / (float) DESIGN_SHORT;
    }

    /**
     * 当前Activity刘海区域的高度，没有刘海时为0
     */
    public int getNotchHeight() {
        Activity activity = AppUtil.getCurrentActivity();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // Takes the largest of the four safe insets, so the value holds whichever edge the cutout
        // is on in the current rotation.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    /**
     * 隐藏导航栏和状态栏(沉浸式)
     */
    public void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        // With IMMERSIVE_STICKY, a swipe shows the bars only briefly; the LAYOUT_ flags lay
        // content out as if the bars were hidden.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 全屏，内容可延伸到刘海区域
     */
    public void requestFullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            // SHORT_EDGES lets content draw into the cutout along the short edges; it is applied
            // through setAttributes.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        hideNavigationBar(window);
    }
}
