/*
 * Stand-in for the Google Play APK Expansion Downloader library, which is not served here: what the
 * download service reports to the app, through the stub DownloaderClientMarshaller.CreateStub makes.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {

    /**
     * The stub is bound; the messenger reaches the download service (see
     * DownloaderServiceMarshaller.CreateProxy).
     */
    void onServiceConnected(Messenger m);

    /**
     * A new download state, numbered as Helpers.getDownloaderStringResourceIDFromState lists them.
     */
    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
