/*
 * A process-wide singleton that holds the log switch read by Logger and IdUtil; the switch stays
 * off until enableLog(true). isDebugMode reads the app's debuggable flag and answers false before
 * AppUtil.init has run.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtils {
    private boolean enableLog;

    private DebugUtils() {
    }

    public static DebugUtils getInstance() {
        return Holder.INSTANCE;
    }

    public void enableLog(boolean enable) {
        enableLog = enable;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    /**
     * 应用是否为debug包
     */
    public boolean isDebugMode() {
        Context context = AppUtil.getApplicationContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static class Holder {
        private static final DebugUtils INSTANCE = new DebugUtils();
    }
}
