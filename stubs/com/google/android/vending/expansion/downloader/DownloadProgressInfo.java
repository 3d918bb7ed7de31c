/*
 * Stand-in for the Google Play APK Expansion Downloader library, which is not served here: one progress
 * report of the download.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {

    /** Size of the whole download in bytes; always above zero in a report. */
    public final long mOverallTotal;
    /** Bytes downloaded so far. */
    public final long mOverallProgress;
    /** Estimated milliseconds left. */
    public final long mTimeRemaining;
    /** Average speed in bytes per millisecond (see Helpers.getSpeedString). */
    public final float mCurrentSpeed;

    DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        this.mOverallTotal = overallTotal;
        this.mOverallProgress = overallProgress;
        this.mTimeRemaining = timeRemaining;
        this.mCurrentSpeed = currentSpeed;
    }
}
