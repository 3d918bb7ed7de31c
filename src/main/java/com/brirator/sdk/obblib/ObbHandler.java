/*
 * Runs the expansion (OBB) file lifecycle as a singleton. handleObb works out the expected main
 * file. If the file is missing or the wrong size, it starts the download through the library;
 * otherwise it goes straight to validation and optional unzip on a background AsyncTask. As the
 * library's IDownloaderClient, it binds to ObbDownloaderService, forwards state and progress to a
 * single ObbCallback, and keeps a paused flag that the callback reads. handleObb sets the shared
 * context, launch intent, callback and file list, so it must run before any connection or state
 * callback uses them.
 */
package com.brirator.sdk.obblib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ThreadUtil;

import java.io.File;

public class ObbHandler implements IDownloaderClient {

    /**
     * Every state change sets this flag. ProgressCallback reads it through isPaused to decide
     * whether to show the paused dialog.
     */
    private boolean paused;
    private Context context;

    private ObbHandler() {
    }

    public static ObbHandler getInstance() {
        return ObbHandlerHolder.instance;
    }

    private IStub serviceClient;
    private IDownloaderService     downloaderService;
    private ObbCallback callback;

    @Override
    public void onDownloadStateChanged(final int newState) {
        // States 1 to 4 clear the paused flag. States 8, 9, 15, 16, 18, 19 and any unlisted state
        // set it. Each of these then reaches the callback along with its library description
        // string.
        switch (newState) {
            case 1:
                paused = false;
                break;
            case 2:
            case 3:
                paused = false;
                break;
            case 4:
                paused = false;
                break;

            // State 5 never reaches the callback. It starts validation unless the previously
            // accepted 5 came less than 1000 ms earlier, in which case it only marks the download
            // paused. lastStateChangeTime starts at 0, so the first 5 always passes, because now
            // minus 0 is far above 1000.
            case 5:
                // Download finished
                if (System.currentTimeMillis() - lastStateChangeTime < 1000) {
                    //check for overwhelm
                    paused = true;
                } else {
                    paused = false;
                    // Only accepted finishes update the timestamp. For example, a 5 at t=0 is
                    // accepted, one at t=500 is dropped, and one at t=1200 is accepted.
                    lastStateChangeTime = System.currentTimeMillis();
                    startValidateAndUnzip();
                }
                return;
            case 8:
            case 9:
                paused = true;
                break;

            case 15:
            case 16:
            case 18:
            case 19:
                paused = true;
                break;
            default:
                paused = true;
                break;
        }
        if(callback != null){
            // The state text comes from the library's string resources, so context must already be
            // set.
            callback.onDownloadStateChanged(newState, Helpers.getDownloaderString(context, Helpers.getDownloaderStringResourceIDFromState(context, newState)));
        }
    }

    private long lastStateChangeTime;

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        long      p = progress.mOverallProgress * 100L / progress.mOverallTotal;
        if(callback != null){
            callback.onDownloadProgress(progress);
        }
    }

    /**
     * This request, and the two below it, is silently skipped until onServiceConnected has created
     * the service proxy.
     */
    public void requestPauseDownload() {
        if(downloaderService != null) {
            downloaderService.requestPauseDownload();
        }
    }

    public void requestContinueDownload() {
        if(downloaderService != null) {
            downloaderService.requestContinueDownload();
        }
    }

    /**
     * DialogListener calls this just before requestContinueDownload, so flag 1 is in place when
     * the download resumes.
     */
    public void enableCellular() {
        if(downloaderService != null) {
            downloaderService.setDownloadFlags(1);
        }
    }

    @Override
    public void onServiceConnected(Messenger messenger) {
        // Builds a proxy from the service's messenger, then gives the service this client's
        // messenger so that state and progress updates reach this object.
        downloaderService = DownloaderServiceMarshaller.CreateProxy(messenger);
        downloaderService.onClientUpdated(serviceClient.getMessenger());
        connected = true;
        // Retries the request that requestDownload deferred while connected was false, using the
        // stored intent.
        requestDownload(context, intent);
    }
    public void connect(Context context) {
        this.context = context;
        if(serviceClient != null) {
            serviceClient.connect(context);
        }
    }

    public void disconnect() {
        // Disconnects only after a successful connection. The flag is cleared first, so a second
        // call does nothing.
        if(serviceClient != null && connected) {
            connected = false;
            serviceClient.disconnect(context);
        }
    }

    public void onObbDownloaderServiceCreate(IDownloaderService downloaderService) {
        // Rebinds when the handler already holds a service proxy other than this service object,
        // which gives a recreated service a fresh stub and connection.
        if(this.downloaderService != null && this.downloaderService != downloaderService) {
            this.bindService();
        }
    }

    /**
     * Describes one expected expansion file: whether it is the main file, the version used in its
     * file name, and the byte size used by the existence and validation checks.
     */
    private static class ObbFileSpec {
        public final boolean mainFile;
        public final int     version;
        public final long    fileSize;

        ObbFileSpec(boolean main, int vs, long size) {
            mainFile = main;
            version = vs;
            fileSize = size;
        }
    }

    private ObbFileSpec[] obbFiles;
    private Intent        intent;
    private volatile boolean connected;

    public void handleObb(Context context, Intent launchIntent, long fileSize, ObbCallback callback){
        this.context = context;
        this.intent = launchIntent;
        this.callback = callback;
        int version;
        // A positive obbVersion meta-data value wins; 0 or less falls back to the APK version
        // code. For example, obbVersion 3 gives version 3, while 0 with version code 42 gives 42.
        int obbVersion = ResourceUtil.getApplicationIntMetaData("obbVersion");
        if(obbVersion <= 0){
            version = ResourceUtil.getApkVersionCode(context, context.getPackageName());
        }else{
            version = obbVersion;
        }
        obbFiles = new ObbFileSpec[]{ new ObbFileSpec(true, version, fileSize)};
        // A file that is already present at the expected size skips the download entirely.
        if (!isObbValid()) {
            requestDownload(context, launchIntent);
        } else {
            startValidateAndUnzip();
        }
    }

    void startValidateAndUnzip() {
        // A new task is created for each call because an AsyncTask instance can be executed only
        // once.
        ObbValidateTask task = new ObbValidateTask(context);
        task.execute(new Object());
    }

    /**
     * Runs validation and optional unzip off the main thread. validOk and unzipOk start true and
     * the listeners can clear them. onPostExecute reports these two flags to the callback.
     */
    private class ObbValidateTask extends AsyncTask<Object, DownloadProgressInfo, Boolean> {
        private Context context;
        private boolean validOk = true;
        private boolean unzipOk = true;
        private String unzipPath;private boolean unzipEnabled;

        public ObbValidateTask(Context context) {
            this.context = context;
            unzipEnabled = ResourceUtil.getApplicationMetaBooleanData("btObbUnzip");
            unzipPath = ResourceUtil.getApplicationMetaData("btObbUnzipPath");
        }

        @Override
        protected void onPreExecute() {
            if(callback != null) {
                callback.onPreValidateObb();
            }
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Boolean success) {
            if(callback != null) {
                callback.onHandleObbFinish(validOk, unzipOk);
            }
            super.onPostExecute(success);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            for (ObbFileSpec obbFile : obbFiles) {
                String filePath = Helpers.getExpansionAPKFileName(context, obbFile.mainFile, obbFile.version);
                // The check below reads validOk right after this call, so it relies on the
                // listener having run before validateObbSync returns.
                ZipHelper.validateObbSync(context, filePath, obbFile.fileSize, new ZipHelper.ValidateListener() {
                    @Override
                    public void onValidateSuccess() {
                        validOk = true;
                    }

                    @Override
                    public void onValidateProgress(final int progress) {
                        Log.d("LyLog", "验证进度："+progress+" %");
                        if(callback != null) {
                            // doInBackground runs off the main thread, so each callback call here
                            // is posted to the UI thread.
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onValidateProgress(progress);
                                }
                            });
                        }
                    }

                    @Override
                    public void onValidateException(Exception e) {
                        validOk = false;
                    }
                });
                // A failed file stops the loop before any unzip and leaves unzipOk true, so the
                // callback sees valid false and unzip true.
                if (!validOk) {
                    break;
                }else{
                    if(unzipEnabled) {
                        if(callback != null){
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPreUnzipObb();
                                }
                            });
                        }
                        // Output goes to the app's internal files directory plus the configured
                        // subpath; for example, a btObbUnzipPath of data gives filesDir/data.
                        File output = new File(context.getFilesDir().getAbsolutePath() + "/" +unzipPath);
                        Log.d("LyLog", "unzipSync output: " + output.getAbsolutePath());
                        ZipHelper.unzipSync(context, filePath, output, new ZipHelper.UnzipListener() {
                            @Override
                            public void onUnzipProgress(final int progress) {
                                if(callback != null) {
                                    ThreadUtil.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onUnzipProgress(progress);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onUnzipSuccess() {
                                unzipOk = true;
                            }

                            @Override
                            public void onUnzipException(Exception e) {
                                Log.e("LyLog", "Unzip Exception:"+e.getMessage());
                                unzipOk = false;
                            }
                        });
                        // Stops at the first unzip failure. The overall result is validOk &&
                        // unzipOk.
                        if (!unzipOk) {
                            break;
                        }
                    }
                }
            }
            return validOk && unzipOk;
        }
    }


    /**
     * Returns true only if every spec's file exists at its expected size. obbFiles must already
     * have been set by handleObb.
     */
    boolean isObbValid(){
        for (ObbFileSpec obbFile : obbFiles) {
            String fileName = Helpers.getExpansionAPKFileName(context, obbFile.mainFile,
                    obbFile.version);
            if (!Helpers.doesFileExist(context, fileName, obbFile.fileSize, false)) {
                return false;
            }
        }
        return true;
    }

    private void bindService() {
        // Creates a fresh stub for this client and ObbDownloaderService and connects it with the
        // stored context; the service's answer arrives in onServiceConnected.
        serviceClient = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
        this.connect(context);
    }
    private void requestDownload(Context context, Intent launchIntent) {
        this.intent = launchIntent;
        // Until the service is connected, this starts binding instead, and onServiceConnected
        // later calls back here.
        if(!connected) {
            bindService();
            return;
        }
        try {
            // Wraps a copy of the launch intent. FLAG_UPDATE_CURRENT makes an existing matching
            // PendingIntent take this intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, 0, new Intent(launchIntent),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Request to start the download
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent,
                    ObbDownloaderService.class);

            // A nonzero result leaves reporting to the service's callbacks. A result of 0 is
            // handled like a finished download and goes straight to validation through state 5.
            if (startResult != 0) {
                return;
            }
            onDownloadStateChanged(5);
        } catch (Exception e) {
            Log.e("LVLDownloader", "Cannot find own package! MAYDAY!");
            e.printStackTrace();
            // Reported as a failed download (STATE_FAILED), so the caller is not left waiting.
            onDownloadStateChanged(19);
        }
    }


    private static class ObbHandlerHolder {
        /**
         * JVM class initialization runs the first time getInstance touches the holder, so the
         * singleton is created lazily and exactly once.
         */
        private static final ObbHandler instance = new ObbHandler();
    }

    /**
     * ProgressCallback implements this interface. onPreValidateObb and onHandleObbFinish run on
     * the main thread through AsyncTask. The validate, unzip and pre-unzip progress methods are
     * posted to the UI thread. The two download methods come from this handler's download
     * callbacks.
     */
    public interface ObbCallback {
        void onPreValidateObb();
        void onValidateProgress(final int progress);
        void onHandleObbFinish(boolean validSuccess, boolean unzipSuccess);
        void onDownloadStateChanged(int stateCode, String stateCodeString);
        void onDownloadProgress(DownloadProgressInfo progress);

        void onPreUnzipObb();

        void onUnzipProgress(int progress);
    }
}
