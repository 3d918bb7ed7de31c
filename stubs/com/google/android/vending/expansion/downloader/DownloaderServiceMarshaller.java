/*
 * Stand-in for the Google Play APK Expansion Downloader library, which is not served here: the app's
 * handle on the bound download service, passing each request over the service's Messenger.
 */
package com.google.android.vending.expansion.downloader;

import static com.google.android.vending.expansion.downloader.impl.DownloaderService.*;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller {

    private static final String TAG = "DownloaderService";

    private DownloaderServiceMarshaller() {
    }

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            @Override
            public void requestPauseDownload() {
                send(Message.obtain(null, MSG_REQUEST_PAUSE));
            }

            @Override
            public void requestContinueDownload() {
                send(Message.obtain(null, MSG_REQUEST_CONTINUE));
            }

            @Override
            public void setDownloadFlags(int flags) {
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
                msg.replyTo = clientMessenger;
                send(msg);
            }

            private void send(Message msg) {
                try {
                    service.send(msg);
                } catch (RemoteException e) {
                    Log.w(TAG, "The download service is gone", e);
                }
            }
        };
    }
}
