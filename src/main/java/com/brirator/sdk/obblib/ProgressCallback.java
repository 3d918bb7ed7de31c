/*
 * Turns ObbHandler callbacks into user-facing progress: each step becomes an OBB_PROGRESSUPDATE
 * event with a tip string sent through ObbManager.postProgress. When the handler reports a pause,
 * it shows a non-cancelable dialog. When handling ends, it takes one of three paths: it records
 * success in preferences, schedules an exit after an unzip failure, or deletes the file and runs
 * handleObb again after a validation failure.
 */
package com.brirator.sdk.obblib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;

import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.widget.DialogFactory;

import java.io.File;
import java.util.Locale;

class ProgressCallback implements ObbHandler.ObbCallback{
    final long            size;
    final Context context;
    final ObbManager manager;
    final Intent          intent;
    private String validateTip;
    private String unzipTip;

    ProgressCallback(ObbManager manager, Context context, long size, Intent launchIntent){
        this.manager = manager;
        this.context = context;
        this.size = size;
        this.intent = launchIntent;
        // Both prefix strings are resolved once by resource name and reused for every progress
        // message.
        validateTip = ResourceUtil.findStringByName(context, "tips_obb_validate");
        unzipTip = ResourceUtil.findStringByName(context, "tips_obb_unzip");
    }

    @Override
    public void onPreValidateObb() {
        Log.d("LyLog", "onPreValidateObb->........");

    }

    @Override
    public void onValidateProgress(final int progress) {
        // For example, progress 40 gives the validate tip followed by ": 40%".
        manager.postProgress(context, validateTip+": "+progress+"%", false, false);
    }

    @Override
    public void onHandleObbFinish(boolean validSuccess, boolean unzipSuccess) {
        Log.d("LyLog", "onHandleObbFinish->valid:" + validSuccess + " unzipSync:" + unzipSuccess);

        String mainFileName = null;
        try {
            int version;
            // Repeats handleObb's version rule to rebuild the main file name. An exception here
            // leaves mainFileName null.
            int obbVersion = ResourceUtil.getApplicationIntMetaData("obbVersion");
            if(obbVersion <= 0){
                version = ResourceUtil.getApkVersionCode(context, context.getPackageName());
            }else{
                version = obbVersion;
            }
            mainFileName = Helpers.getExpansionAPKFileName(context, true, version);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(validSuccess){
            if(unzipSuccess) {
                // The preference key is the expected main file name. It is set to true only when
                // both validation and unzip succeed.
                PreferenceUtil.setBoolean(mainFileName, true);
                //下载成功，发送事件
                manager.postProgress(context, null, true, false);
            }else{
                manager.postProgress(context, ResourceUtil.findStringByName(context, "tips_obb_unzipfailed"), false, false);
                // The unzip-failure tip stays visible for 3000 ms before ExitRunnable posts the
                // exit event.
                ThreadUtil.postDelayed(new ExitRunnable(this), 3000);
            }
        }else {
            // On validation failure the file is deleted, so handleObb starts over and downloads it
            // again.
            new File(Helpers.generateSaveFileName(context, mainFileName)).delete();
            // Passes this same callback back in, so the retry keeps the same context, intent and
            // size.
            ObbHandler.getInstance().handleObb(context, intent, size, this);
        }
    }

    @Override
    public void onDownloadStateChanged(final int stateCode, String stateCodeString) {
        Log.d("LyLog", "onDownloadStateChanged->newState:"+stateCode+" des:"+stateCodeString);
        // Every state change is posted first, regardless of the paused flag.
        manager.postProgress(context, stateCodeString, false, false);

        //网络状态变化时，进行提示
        if(ObbHandler.getInstance().isPaused()) {
            // The old dialog is dismissed before a new one is made, so at most one paused dialog
            // is tracked.
            if (manager.progressDialog != null) {
                manager.progressDialog.dismissDialog();
                manager.progressDialog = null;
            }
            manager.progressDialog = DialogFactory.newInstance(ResourceUtil.findStringByName(context, "tips_download_paused"),
                    ResourceUtil.findStringByName(context, "tips_download_try"),
                    ResourceUtil.findStringByName(context, "tips_download_towifi"),
                    new DialogListener(this));
            manager.progressDialog.setCancelable(false);
            // context must be an Activity here; any other Context fails this cast.
            manager.progressDialog.showDialog((Activity) context);
        }else{
            //转移提示，关闭弹窗
            if(manager.progressDialog != null) {
                manager.progressDialog.dismissDialog();
                manager.progressDialog = null;
            }
        }
    }

    @Override
    public void onUnzipProgress(int progress) {
        manager.postProgress(context, unzipTip+": "+progress+"%", false, false);
    }

    @Override
    public void onPreUnzipObb() {
        Log.d("LyLog", "onPreUnzipObb->........");
        manager.postProgress(context, unzipTip+"...", false, false);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {

        Log.d("LyLog", "onDownloadProgress->AverageSpeed:" + context.getString(ResourceUtil.findStringIdByName("kilobytes_per_second"),
                Helpers.getSpeedString(progress.mCurrentSpeed)) +
                " TimeRemaining:" + context.getString(ResourceUtil.findStringIdByName("time_remaining"),
                Helpers.getTimeRemaining(progress.mTimeRemaining))+" Progress:" + Long.toString(progress.mOverallProgress * 100L /progress.mOverallTotal) + "%"
                +" ProgressString:" +Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));

        // With mOverallProgress at 52428800 and mOverallTotal at 104857600, dividing by 1048576 gives
        // (50.00MB/100.00MB). Locale.getDefault chooses the decimal separator, so some locales
        // show 50,00.
        String tips =  "Downloading missing game data !\n"
                + context.getString(ResourceUtil.findStringIdByName("kilobytes_per_second"),
                Helpers.getSpeedString(progress.mCurrentSpeed))
                + String.format(Locale.getDefault(),"(%.2fMB/%.2fMB)", progress.mOverallProgress/1048576f, progress.mOverallTotal/1048576f);
        manager.postProgress(context, tips, false, false);
    }
}
