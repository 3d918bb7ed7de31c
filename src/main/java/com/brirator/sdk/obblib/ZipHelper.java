/*
 * Extracts an OBB zip into a directory and checks an OBB's entries against their stored CRC32
 * values, both on the calling thread. unzipSync resolves the archive path through ObbStorage and
 * passes each entry to unzipEntry, which maps names with resolveEntry and makes folders with
 * createDir; validateObbSync rereads each entry through ZipResourceFile. Both turn entry counts
 * into whole percentages and catch every exception, handing it to the listener instead of
 * throwing.
 */
package com.brirator.sdk.obblib;

import android.content.Context;
import android.util.Log;

import com.google.android.vending.expansion.zipfile.ZipResourceFile;

import obb.expansion.support.download.helper.storage.ObbStorage;

import com.brirator.core.common.util.IdUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipHelper {

    /**
     * 同步解压obb到某个目录
     */
    public static void unzipSync(final Context context, final String file, final File toDir, final UnzipListener listener) {
        ZipFile obb = null;
        String obbDir = "";
        String obbFile = file;
        try {
            obbDir = ObbStorage.getObbDir(context);
            // A path already under the OBB directory is used as is; anything else is resolved
            // through ObbStorage.getObbFilePath.
            if (!obbFile.startsWith(obbDir)) {
                obbFile = ObbStorage.getObbFilePath(context, obbFile);
            }
            Log.d("LyLog", "ZipHelper.unzipSync() - File: " + obbFile);
            IdUtil.deleteAllFile(toDir);
            obb = new ZipFile(obbFile);
            Enumeration<? extends ZipEntry> zipEnum = obb.entries();
            // With no entries the loop never runs, so the listener gets neither progress nor
            // success.
            int totalCount = obb.size();
            long currentCount = 0;
            long oldCurrentPct = 0;
            while (zipEnum.hasMoreElements()) {
                ZipEntry item = zipEnum.nextElement();
                unzipEntry(obb, item, toDir);
                // 更新进度
                currentCount++;
                // 百分比进度总不可能超过100，int已经够用了
                int currentPct = (int) (currentCount * 1.0 / totalCount * 100);
                // 减少更新频率，每增加1%才更新一次，减少占用
                if (currentPct - oldCurrentPct >= 1 || currentPct == 100) {
                    // With 250 entries the first two give 0 (0.4, 0.8) and the third gives 1, so a
                    // report goes out about every 2.5 entries; with 50 entries each entry adds 2
                    // and every one is reported.
                    Log.d("LyLog", "解压进度：" + currentPct + " %");
                    // 更新进度UI
                    if (listener != null) {
                        listener.onUnzipProgress(currentPct);
                    }
                    // The 1-point step is measured from the last value reported, not the last
                    // value computed.
                    oldCurrentPct = currentPct;
                }
                // 解压完毕
                if (currentPct == 100 && listener != null) {
                    // Reached when currentCount equals totalCount, after the last entry is
                    // written, so success is sent from inside the loop.
                    listener.onUnzipSuccess();
                }
            }
        } catch (Exception e) {
            // 解压失败
            Log.d("LyLog", "ZipHelper.unzipSync() - Error extracting file " + obbFile + ": " + e.getMessage());
            if (listener != null) {
                // Any failure, including one thrown by a listener callback, stops extraction at
                // that entry; entries already written stay on disk.
                listener.onUnzipException(e);
            }
        } finally {
            if (obb != null) {
                try {
                    // A close error is only printed and never reaches the listener.
                    obb.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 同步验证obb文件有效性
     */
    public static void validateObbSync(Context context, String file, long size, ValidateListener listener) {
        ZipResourceFile obb = null;
        try {
            // A false result becomes an exception so it reaches the listener like any other
            // failure.
            if (!ObbStorage.checkObbFile(context, file, size, false)) {
                throw new RuntimeException("File doesn't exist: " + file);
            }
            // 验证是否可用
            String obbFile = ObbStorage.getObbFilePath(context, file);
            byte[] buf = new byte[262144];
            obb = new ZipResourceFile(obbFile);
            ZipResourceFile.ZipEntryRO[] entries = obb.getAllEntries();
            int totalCount = obb.getEntryCount();
            int currentCount = 0;
            int oldCurrentPct = 0;
            for (ZipResourceFile.ZipEntryRO entry : entries) {
                // Check each file to verify that CRC is accurate, but skip files
                // which CRC could not be computed.
                if (-1 != entry.mCRC32) {
                    long fileSize = entry.mUncompressedLength;
                    CRC32 crc = new CRC32();
                    DataInputStream dis = null;
                    try {
                        dis = new DataInputStream(obb.getInputStream(entry.mFileName));
                        while (fileSize > 0) {
                            // Each pass reads min(remaining, 262144) bytes, so a 600000-byte entry
                            // is read as 262144, 262144 and 75856; readFully throws if the stream
                            // ends early.
                            int localSize = (int) (fileSize > buf.length ? buf.length : fileSize);
                            dis.readFully(buf, 0, localSize);
                            crc.update(buf, 0, localSize);
                            fileSize -= localSize;
                        }
                        // A mismatch stops validation at this entry; the inner finally closes the
                        // stream before the outer catch reports it.
                        if (crc.getValue() != entry.mCRC32) {
                            Log.e("LVLDL", "CRC does not match for entry: " + entry.mFileName);
                            Log.e("LVLDL", "In file: " + entry.getZipFileName());
                            throw new RuntimeException("CRC32 does not match!");
                        }
                    } finally {
                        if (dis != null) {
                            dis.close();
                        }
                    }
                }
                // 更新进度
                currentCount++;
                // 百分比进度总不可能超过100，int已经够用了
                int currentPct = (int) (currentCount * 1.0 / totalCount * 100);
                // 减少更新频率，每增加1%才更新一次，减少占用
                if (currentPct - oldCurrentPct >= 1 || currentPct == 100) {
                    Log.d("LyLog", "验证进度：" + currentPct + " %");
                    // 更新进度UI
                    if (listener != null) {
                        listener.onValidateProgress(currentPct);
                    }
                    oldCurrentPct = currentPct;
                }
                // 验证完毕
                if (currentPct == 100 && listener != null) {
                    listener.onValidateSuccess();
                }
            }
        } catch (Exception e) {
            // 验证失败
            Log.e("LyLog", "验证obb发送异常：" + e.getMessage());
            if (listener != null) {
                listener.onValidateException(e);
            }
        }
    }

    /**
     * 解压缩一个文件或文件夹
     */
    private static void unzipEntry(ZipFile zipfile, ZipEntry ze, File path)
            throws Exception {
        // File entries create a missing parent first, since an archive need not list a folder
        // entry before its files.
        if (ze.isDirectory()) {
            createDir(resolveEntry(path, ze.getName()));
        } else {
            File file = resolveEntry(path, ze.getName());
            if (!file.getParentFile().exists()) {
                createDir(file.getParentFile());
            }
            BufferedInputStream inputStream = new BufferedInputStream(zipfile
                    .getInputStream(ze));
            BufferedOutputStream outputStream = new BufferedOutputStream(
                    new FileOutputStream(file));
            try {
                // Copies in 4096-byte chunks until read returns -1; the output stream is closed
                // first, which flushes its buffer to the file.
                byte[] bytes = new byte[4096];
                int c = inputStream.read(bytes);
                while (c != -1) {
                    outputStream.write(bytes, 0, c);
                    c = inputStream.read(bytes);
                }
            } catch (Exception e) {
                Log.d("LyLog", "ZipHelper.unzipEntry() - Error: " + e.getMessage());
                // Rethrown so unzipSync stops and notifies its listener.
                throw e;
            } finally {
                outputStream.close();
                inputStream.close();
            }
        }
    }

    /**
     * 解析压缩条目在目标目录下的路径
     */
    private static File resolveEntry(File base, String name) throws IOException {
        // Canonical paths resolve '..' segments before comparing: with base /data/out, a/b.txt
        // gives /data/out/a/b.txt and passes, while ../x.txt gives /data/x.txt and is rejected.
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/output from passing as under
        // /data/out; a target equal to the base itself is allowed.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

    /**
     * 创建文件夹
     */
    private static void createDir(File dir) {
        Log.d("LyLog", "ZipHelper.createDir() - Creating directory: " + dir.getName());
        // An existing path returns at once; otherwise mkdirs makes all missing parents, and a
        // false result becomes an unchecked exception caught in unzipSync.
        if (dir.exists()) {
            Log.d("LyLog", "ZipHelper.createDir() - Exists directory: " + dir.getName());
            return;
        }
        if (!dir.mkdirs()) {
            throw new RuntimeException("Can't create directory " + dir);
        }
    }

    /**
     * Called on unzipSync's thread: progress gets whole percentages up to 100, success follows the
     * final 100, and exception gets whatever stopped extraction.
     */
    public interface UnzipListener {
        /**
         * 解压进度回调
         */
        void onUnzipProgress(int progress);

        /**
         * 解压完成回调
         */
        void onUnzipSuccess();

        /**
         * 解压失败回调
         */
        void onUnzipException(Exception e);
    }

    /**
     * Same pattern for validateObbSync; exception also covers a file rejected by the storage check
     * or a CRC mismatch.
     */
    public interface ValidateListener {
        /**
         * 验证进度回调
         */
        void onValidateProgress(int progress);

        /**
         * 验证完成回调
         */
        void onValidateSuccess();

        /**
         * 验证失败回调
         */
        void onValidateException(Exception e);
    }

}
