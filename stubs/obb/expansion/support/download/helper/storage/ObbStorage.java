/*
 * Stand-in for ObbStorage (package obb.expansion.support.download.helper.storage), an expansion file
 * storage helper that is not served here and is not a library known here. It hands on to the expansion
 * downloader's Helpers, so both look in the same place.
 */
package obb.expansion.support.download.helper.storage;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

public class ObbStorage {

    private ObbStorage() {
    }

    /**
     * The app's expansion file directory, without a trailing separator.
     */
    public static String getObbDir(Context context) {
        return Helpers.getSaveFilePath(context);
    }

    /**
     * The full path of the named file in the expansion file directory.
     */
    public static String getObbFilePath(Context context, String fileName) {
        return Helpers.generateSaveFileName(context, fileName);
    }

    /**
     * True when the named file is in the expansion file directory with exactly the given size; on a
     * size mismatch it is deleted when deleteOnMismatch is set.
     */
    public static boolean checkObbFile(Context context, String fileName, long size, boolean deleteOnMismatch) {
        return Helpers.doesFileExist(context, fileName, size, deleteOnMismatch);
    }
}
