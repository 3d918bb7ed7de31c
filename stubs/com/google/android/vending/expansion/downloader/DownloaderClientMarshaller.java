/*
 * Stand-in for the Google Play APK Expansion Downloader library, which is not served here: the app side of
 * the download service. It starts the service unless that has completed the expansion file in place, and
 * makes the stub that binds to it and turns the service's messages into IDownloaderClient calls on the main
 * looper.
 *
 * There is no Play licensing server to name the download, so the URL is a setting: the application
 * meta-data "obbUrl" in the manifest. The URL's last path segment names the file in the expansion file
 * directory (main.<version>.<package>.obb), as the licensing answer would.
 */
package com.google.android.vending.expansion.downloader;

import static com.google.android.vending.expansion.downloader.impl.DownloaderService.*;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {

    private static final int NO_DOWNLOAD_REQUIRED = 0;
    private static final int DOWNLOAD_REQUIRED = 2;

    private static final String META_OBB_URL = "obbUrl";

    private DownloaderClientMarshaller() {
    }

    public static IStub CreateStub(IDownloaderClient client, Class<?> downloaderService) {
        return new Stub(client, downloaderService);
    }

    /**
     * Returns 0 (no download required) when the expansion file is in place with the size the service
     * noted when it completed the download, or starts the service and returns 2 (download required),
     * so a file that is cut short or was put there otherwise is downloaded again. The pending intent
     * would open the app from a notification; there is none here.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        return startIfRequired(context, serviceClass);
    }

    /**
     * As the PendingIntent form, for an alarm receiver that hands on the intent it got.
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        return startIfRequired(context, serviceClass);
    }

    private static int startIfRequired(Context context, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String url = info.metaData == null ? null : info.metaData.getString(META_OBB_URL);
        String fileName = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (fileName != null && new File(Helpers.generateSaveFileName(context, fileName)).length()
                == context.getSharedPreferences(PREFS_COMPLETED, Context.MODE_PRIVATE).getLong(fileName, -1)) {
            return NO_DOWNLOAD_REQUIRED;
        }
        // Without a URL the service still starts, and reports that it could not get one.
        Intent service = new Intent(context, serviceClass);
        service.putExtra(EXTRA_URL, url);
        service.putExtra(EXTRA_FILE_NAME, fileName);
        context.startService(service);
        return DOWNLOAD_REQUIRED;
    }

    private static class Stub implements IStub {

        private final IDownloaderClient client;
        private final Class<?> serviceClass;
        private final Messenger messenger;
        private boolean bound;

        private final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                client.onServiceConnected(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        Stub(final IDownloaderClient client, Class<?> serviceClass) {
            this.client = client;
            this.serviceClass = serviceClass;
            this.messenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_STATE_CHANGED:
                            client.onDownloadStateChanged(msg.arg1);
                            return true;
                        case MSG_PROGRESS:
                            Bundle data = msg.getData();
                            client.onDownloadProgress(new DownloadProgressInfo(
                                    data.getLong(KEY_OVERALL_TOTAL),
                                    data.getLong(KEY_OVERALL_PROGRESS),
                                    data.getLong(KEY_TIME_REMAINING),
                                    data.getFloat(KEY_CURRENT_SPEED)));
                            return true;
                        default:
                            return false;
                    }
                }
            }));
        }

        @Override
        public Messenger getMessenger() {
            return messenger;
        }

        @Override
        public void connect(Context c) {
            if (!bound) {
                bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
            }
        }

        @Override
        public void disconnect(Context c) {
            if (bound) {
                bound = false;
                c.unbindService(connection);
            }
        }
    }
}
