/*
 * Stand-in for the Google Play APK Expansion Downloader library, which is not served here: file names and
 * places of the expansion files, and the texts shown for a download.
 *
 * Download states map to string resources of the app, looked up by name: state_fetching_url (2),
 * state_connecting (3), state_downloading (4), state_completed (5), state_paused_by_request (7),
 * state_failed_fetching_url (16), state_failed (19), and state_unknown for any other number.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class Helpers {

    private Helpers() {
    }

    /**
     * "main.<versionCode>.<package>.obb", or "patch..." when mainFile is false.
     */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * The app's expansion file directory (Context.getObbDir), without a trailing separator.
     */
    public static String getSaveFilePath(Context c) {
        return c.getObbDir().getPath();
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return getSaveFilePath(c) + File.separator + fileName;
    }

    /**
     * True when the file is in the expansion file directory with exactly the given size. On a size
     * mismatch the file is deleted when deleteFileOnMismatch is set.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(generateSaveFileName(c, fileName));
        if (!file.exists()) {
            return false;
        }
        if (file.length() == fileSize) {
            return true;
        }
        if (deleteFileOnMismatch) {
            file.delete();
        }
        return false;
    }

    /**
     * Kilobytes per second with two decimals, from a speed in bytes per millisecond.
     */
    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format(Locale.getDefault(), "%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String getTimeRemaining(long durationInMilliseconds) {
        long seconds = durationInMilliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /**
     * "<progress>MB / <total>MB" with two decimals.
     */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format(Locale.getDefault(), "%.2fMB / %.2fMB",
                overallProgress / 1048576f, overallTotal / 1048576f);
    }

    /**
     * The id of the app's string resource for a download state (see the list at the top), or 0 when
     * the app has no such resource.
     */
    public static int getDownloaderStringResourceIDFromState(Context c, int state) {
        String name;
        switch (state) {
            case 2:
                name = "state_fetching_url";
                break;
            case 3:
                name = "state_connecting";
                break;
            case 4:
                name = "state_downloading";
                break;
            case 5:
                name = "state_completed";
                break;
            case 7:
                name = "state_paused_by_request";
                break;
            case 16:
                name = "state_failed_fetching_url";
                break;
            case 19:
                name = "state_failed";
                break;
            default:
                name = "state_unknown";
                break;
        }
        return c.getResources().getIdentifier(name, "string", c.getPackageName());
    }

    /**
     * The text of a string resource id from getDownloaderStringResourceIDFromState, or null for 0.
     */
    public static String getDownloaderString(Context c, int resId) {
        return resId == 0 ? null : c.getString(resId);
    }
}
