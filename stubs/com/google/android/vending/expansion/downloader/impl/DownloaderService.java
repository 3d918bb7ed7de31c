/*
 * Stand-in for the Google Play APK Expansion Downloader library's DownloaderService, which is not served
 * here. It downloads the main expansion file over HTTP (java.net.HttpURLConnection) into the app's
 * expansion file directory, one download at a time, and reports states and progress to the bound client
 * over its Messenger.
 *
 * There is no Play licensing server to name the download (no LVL check, so the public key and salt are not
 * used) and no notification or retry alarm. The URL is a setting instead: the application meta-data
 * "obbUrl" in the manifest, which DownloaderClientMarshaller.startDownloadServiceIfRequired reads and
 * passes on; the URL's last path segment names the file.
 *
 * States sent: 2 fetching URL (reading the setting), 3 connecting, 4 downloading, 5 completed, 7 paused
 * by request, 16 failed fetching URL (no obbUrl setting), 19 failed (an HTTP status other than 200/206,
 * a short body or an I/O error).
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloaderService extends Service implements IDownloaderService {

    private static final String TAG = "DownloaderService";

    private static final int STATE_FETCHING_URL = 2;
    private static final int STATE_CONNECTING = 3;
    private static final int STATE_DOWNLOADING = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_PAUSED_BY_REQUEST = 7;
    private static final int STATE_FAILED_FETCHING_URL = 16;
    private static final int STATE_FAILED = 19;

    // The message protocol with the two marshallers, and the start extras: defined here only.
    public static final int MSG_REQUEST_PAUSE = 1;
    public static final int MSG_REQUEST_CONTINUE = 2;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 3;
    public static final int MSG_CLIENT_UPDATED = 4;
    public static final int MSG_STATE_CHANGED = 10;
    public static final int MSG_PROGRESS = 11;
    public static final String KEY_OVERALL_TOTAL = "overallTotal";
    public static final String KEY_OVERALL_PROGRESS = "overallProgress";
    public static final String KEY_TIME_REMAINING = "timeRemaining";
    public static final String KEY_CURRENT_SPEED = "currentSpeed";
    public static final String EXTRA_URL = "expansion.downloader.URL";
    public static final String EXTRA_FILE_NAME = "expansion.downloader.FILE_NAME";
    // Completed downloads: file name to size; DownloaderClientMarshaller reads them.
    public static final String PREFS_COMPLETED = "expansion.downloader.completed";

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Messenger serviceMessenger = new Messenger(new Handler(Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_REQUEST_PAUSE:
                            requestPauseDownload();
                            return true;
                        case MSG_REQUEST_CONTINUE:
                            requestContinueDownload();
                            return true;
                        case MSG_SET_DOWNLOAD_FLAGS:
                            setDownloadFlags(msg.arg1);
                            return true;
                        case MSG_CLIENT_UPDATED:
                            onClientUpdated(msg.replyTo);
                            return true;
                        default:
                            return false;
                    }
                }
            }));

    // Guarded by this.
    private Messenger client;
    private int state;
    private Bundle lastProgress;
    private String url;
    private String fileName;
    private Thread worker;

    private volatile boolean pauseRequested;

    /**
     * Would check the license; not used here.
     */
    public abstract String getPublicKey(Context context);

    /**
     * Would obfuscate the license answer; not used here.
     */
    public abstract byte[] getSALT();

    /**
     * Would restart a download from an alarm; not used here.
     */
    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    /**
     * Starts the download the intent names, unless one is running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            synchronized (this) {
                url = intent.getStringExtra(EXTRA_URL);
                fileName = intent.getStringExtra(EXTRA_FILE_NAME);
            }
        }
        startDownload();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        pauseRequested = true;
        super.onDestroy();
    }

    /**
     * The running download stops after its current chunk and reports state 7; the part already
     * downloaded is kept.
     */
    @Override
    public void requestPauseDownload() {
        pauseRequested = true;
    }

    /**
     * Starts the last download again, from where it stopped when the server accepts a range, unless it
     * is running, has completed or was never started.
     */
    @Override
    public void requestContinueDownload() {
        synchronized (this) {
            if (state == 0 || state == STATE_COMPLETED) {
                return;
            }
        }
        startDownload();
    }

    /**
     * There is no network policy here (the flags allow the cellular network): every download goes over
     * whatever network there is.
     */
    @Override
    public void setDownloadFlags(int flags) {
    }

    /**
     * Sends the new client the last progress and the current state, if a download has begun.
     */
    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        int current;
        Bundle progress;
        synchronized (this) {
            client = clientMessenger;
            current = state;
            progress = lastProgress;
        }
        if (current == 0) {
            return;
        }
        if (progress != null) {
            send(clientMessenger, progressMessage(progress));
        }
        send(clientMessenger, Message.obtain(null, MSG_STATE_CHANGED, current, 0));
    }

    /**
     * Starts a worker for the current URL. While one runs, this only withdraws a pause request it has
     * not acted on yet.
     */
    private synchronized void startDownload() {
        pauseRequested = false;
        if (worker != null && worker.isAlive()) {
            return;
        }
        final String url = this.url;
        final String fileName = this.fileName;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, fileName);
            }
        }, TAG);
        worker.start();
    }

    /**
     * Downloads into "<name>.tmp" beside the target and renames it into place once the whole body has
     * arrived, noting the file's size as completed.
     */
    private void download(String url, String fileName) {
        setState(STATE_FETCHING_URL);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            Log.w(TAG, "No download URL: set the application meta-data obbUrl");
            setState(STATE_FAILED_FETCHING_URL);
            return;
        }
        File target = new File(Helpers.generateSaveFileName(this, fileName));
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Can't create " + dir);
            }
            setState(STATE_CONNECTING);
            long have = temp.isFile() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                if (code != HttpURLConnection.HTTP_OK) {
                    // The next attempt starts from the beginning.
                    temp.delete();
                    throw new IOException("HTTP " + code + " for " + url);
                }
                have = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : have + length;
            setState(STATE_DOWNLOADING);

            long start = System.nanoTime();
            long received = 0;
            long lastReport = start;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buf = new byte[8192];
                while (true) {
                    if (pauseRequested) {
                        setState(STATE_PAUSED_BY_REQUEST);
                        return;
                    }
                    int n = in.read(buf);
                    if (n == -1) {
                        break;
                    }
                    out.write(buf, 0, n);
                    have += n;
                    received += n;
                    long now = System.nanoTime();
                    if (total > 0 && (now - lastReport) / 1000000 >= PROGRESS_INTERVAL_MS) {
                        reportProgress(total, have, received, now - start);
                        lastReport = now;
                    }
                }
            }
            if (total >= 0 && have != total) {
                throw new IOException("The body ended at " + have + " of " + total + " bytes");
            }
            if (total > 0) {
                reportProgress(total, have, received, System.nanoTime() - start);
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("Can't replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Can't rename " + temp + " to " + target);
            }
            getSharedPreferences(PREFS_COMPLETED, MODE_PRIVATE).edit()
                    .putLong(fileName, target.length()).commit();
            setState(STATE_COMPLETED);
            stopSelf();
        } catch (IOException e) {
            Log.w(TAG, "Download failed", e);
            setState(STATE_FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Speed is the average of this attempt in bytes per millisecond; time remaining follows from it.
     */
    private void reportProgress(long total, long have, long received, long elapsedNanos) {
        float speed = received / (float) Math.max(1, elapsedNanos / 1000000);
        long remaining = speed > 0 ? (long) ((total - have) / speed) : 0;
        Bundle progress = new Bundle();
        progress.putLong(KEY_OVERALL_TOTAL, total);
        progress.putLong(KEY_OVERALL_PROGRESS, have);
        progress.putLong(KEY_TIME_REMAINING, remaining);
        progress.putFloat(KEY_CURRENT_SPEED, speed);
        Messenger to;
        synchronized (this) {
            lastProgress = progress;
            to = client;
        }
        send(to, progressMessage(progress));
    }

    private void setState(int newState) {
        Log.d(TAG, "state " + newState);
        Messenger to;
        synchronized (this) {
            state = newState;
            to = client;
        }
        send(to, Message.obtain(null, MSG_STATE_CHANGED, newState, 0));
    }

    private static Message progressMessage(Bundle progress) {
        Message msg = Message.obtain(null, MSG_PROGRESS);
        msg.setData(new Bundle(progress));
        return msg;
    }

    private static void send(Messenger to, Message msg) {
        if (to == null) {
            return;
        }
        try {
            to.send(msg);
        } catch (RemoteException e) {
            Log.w(TAG, "The client is gone", e);
        }
    }
}
