/*
 * Stand-in for the Google Play APK Expansion Downloader library, which is not served here: the app-side
 * end of the connection to the download service, made by DownloaderClientMarshaller.CreateStub.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {

    /**
     * The messenger the service sends states and progress to.
     */
    Messenger getMessenger();

    /**
     * Binds the download service; once bound, the client's onServiceConnected gets its messenger.
     */
    void connect(Context c);

    void disconnect(Context c);
}
