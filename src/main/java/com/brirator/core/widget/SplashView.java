/*
 * Covers the activity's window with a full-screen image until the game reports ready, then removes
 * it and calls the listener once. The one splash on screen is held in a static field.
 * showSplashView adds it to the decor view, and onGameReady takes it off on the main thread.
 */
package com.brirator.core.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ThreadUtil;

/**
 * 游戏加载完成前盖在游戏页面上的闪屏，onGameReady时移除
 */
public class SplashView extends ImageView {

    public interface SplashListener {
        void onFinish();
    }

    /**
     * The splash currently shown, or null; onGameReady reads and clears it.
     */
    private static SplashView current;
    private final SplashListener listener;

    private SplashView(Activity activity, SplashListener listener) {
        super(activity);
        this.listener = listener;
        setScaleType(ScaleType.CENTER_CROP);
        // -1 means no drawable of that name was found, and the view then has no background.
        int background = ResourceUtil.findDrawableIdByName("launch_screen");
        if (background != -1) {
            setBackgroundResource(background);
        }
        // Touches stop here, so the game underneath can't be used before it is ready.
        setClickable(true);
    }

    /**
     * Must be called on the main thread, since it adds a view to the window. Calling onGameReady
     * first removes any earlier splash at once and runs that splash's onFinish.
     */
    public static void showSplashView(Activity activity, SplashListener listener) {
        onGameReady();
        current = new SplashView(activity, listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(current,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 可在任意线程调用（如网页的sdkInit），移除在主线程进行
     */
    public static void onGameReady() {
        // A call from another thread is posted to the main thread, while one made on the main
        // thread runs at once.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashView view = current;
                if (view == null) {
                    return;
                }
                // Cleared before the listener runs, so a second call, including one made from
                // onFinish, finds null and returns.
                current = null;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (view.listener != null) {
                    view.listener.onFinish();
                }
            }
        });
    }
}
