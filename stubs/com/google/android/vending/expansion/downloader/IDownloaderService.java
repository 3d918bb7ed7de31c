/*
 * Stand-in for the Google Play APK Expansion Downloader library, which is not served here: the requests
 * the app makes of the download service, directly or over a Messenger through
 * DownloaderServiceMarshaller.CreateProxy.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);

    /**
     * Tells the service where to send states and progress: the stub's messenger (IStub.getMessenger).
     */
    void onClientUpdated(Messenger clientMessenger);
}
