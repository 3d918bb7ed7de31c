/*
 * Receives the downloader's alarm broadcasts and asks the expansion-file library to start
 * ObbDownloaderService again if a download is still needed. An exception from that call is printed
 * and swallowed, so it does not escape onReceive.
 */
package com.brirator.sdk.obblib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class ObbAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ObbDownloaderService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
