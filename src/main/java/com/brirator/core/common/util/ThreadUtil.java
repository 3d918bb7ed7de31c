/*
 * Runs work on the main thread through one handler shared by all three methods: posted with a
 * delay, posted always, or run at once when the caller is already on the main thread.
 */
package com.brirator.core.common.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    /**
     * Bound to the main looper when the class loads, so its posts run on the main thread whichever
     * thread calls.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * 在主线程执行，已在主线程时立即执行
     */
    public static void runOnUiThread(Runnable runnable) {
        // The looper test tells whether the caller is on the main thread; only then is the
        // runnable run synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * 总是加入主线程消息队列，稍后执行
     */
    public static void runOnMainQueue(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }
}
