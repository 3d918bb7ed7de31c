/*
 * File helpers for the app's own storage: a persisted random id, the log file location and
 * recursive deletion. readUniqueId creates the id once and reads the same file on later calls.
 * initLogFile points Logger at a file only if logging is already on, so enableLog must be called
 * before it.
 */
package com.brirator.core.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class IdUtil {
    private static final String UNIQUE_ID_FILE = "brirator_unique_id";

    /**
     * 设备唯一id：首次生成后保存在应用目录，之后读取同一个值
     */
    public static synchronized String readUniqueId(Context context) {
        File file = new File(context.getFilesDir(), UNIQUE_ID_FILE);
        try {
            if (file.exists()) {
                // The buffer is sized to the whole file. An empty or whitespace-only file falls
                // through, and a new id is written over it.
                byte[] bytes = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int read = in.read(bytes);
                    String id = new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8).trim();
                    if (!id.isEmpty()) {
                        return id;
                    }
                }
            }
            // A random UUID without dashes, which is 32 hex characters. On an I/O failure "" is
            // returned and nothing is stored, so the next call tries again.
            String id = UUID.randomUUID().toString().replace("-", "");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(id.getBytes(StandardCharsets.UTF_8));
            }
            return id;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 开启日志时，日志同时写入应用外部目录下的sdk_log.txt
     */
    public static void initLogFile(Context context) {
        if (!DebugUtils.getInstance().isEnableLog()) {
            return;
        }
        File dir = context.getExternalFilesDir(null);
        Logger.setLogFile(new File(dir == null ? context.getFilesDir() : dir, "sdk_log.txt"));
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteAllFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAllFile(child);
            }
        }
        file.delete();
    }
}
