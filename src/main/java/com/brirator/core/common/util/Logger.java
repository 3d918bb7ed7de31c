/*
 * d and v depend on DebugUtils' switch, while e always reaches logcat but reaches the file only
 * with logging on. The package-private setLogFile is called by IdUtil.initLogFile.
 */
package com.brirator.core.common.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * SDK日志，d/v只在开启日志时输出，e总是输出；开启日志且设置了日志文件时同时写入文件
 */
public class Logger {
    private static final String TAG = "LyLog";
    private static File logFile;

    static void setLogFile(File file) {
        logFile = file;
    }

    public static void d(String msg) {
        if (DebugUtils.getInstance().isEnableLog()) {
            Log.d(TAG, String.valueOf(msg));
            write("D", msg);
        }
    }

    public static void v(String msg) {
        if (DebugUtils.getInstance().isEnableLog()) {
            Log.v(TAG, String.valueOf(msg));
            write("V", msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
        if (DebugUtils.getInstance().isEnableLog()) {
            write("E", msg);
        }
    }

    /**
     * synchronized so lines from different threads do not interleave. Each line reads "<epoch
     * millis> <level> <msg>". The file is reopened in append mode on every call, and any failure
     * is reported only to logcat.
     */
    private static synchronized void write(String level, String msg) {
        if (logFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(System.currentTimeMillis() + " " + level + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "write log file failed: " + e.getMessage());
        }
    }
}
