/*
 * Gates entry to the main screen: the forced permissions must pass, then the expansion (OBB) file
 * must be downloaded and present, and only then is the activity for the main action started.
 * onCreate either requests permissions, whose result arrives as an event in onSdkEvent, or goes
 * straight to checkObbState. A missing OBB starts a download through posted ObbEvents. Progress
 * comes back through onObbEvent, which shows tips in a loading view and calls finishLoad when the
 * download is done. finishLoad records the outcome, unregisters from EventManager and opens the
 * main activity or exits, and onResume repeats it if the activity returns.
 */
package com.brirator.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.vending.expansion.downloader.Helpers;

import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.common.util.ScreenUtil;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.common.util.permission.PermissionChecker;
import com.brirator.core.event.BaseEvent;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.PermissionEvent;
import com.brirator.core.event.obb.ObbEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.widget.LoadingView;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 封装一个初始化Activity用于处理小包更新流程。
 */
public class SdkLaunchActivity extends Activity {

    /**
     * Created by the first progress tip and released in onDestroy.
     */
    private LoadingView loadingView;
    private ImageView splashView;

    /**
     * Set by finishLoad; onResume uses both flags to repeat finishLoad with the same outcome.
     */
    private boolean loadFinished;

    private boolean loadSucceeded;

    /**
     * obbSize comes from the obbSize metadata. hasObb is true only when that size is positive, and
     * it gates the continue and disconnect events.
     */
    private long obbSize;
    private boolean hasObb;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ResourceUtil.changeLocale(base, null));
    }

    /**
     * 检测OBB文件是否下载
     */
    private void checkObbState() {
        //获取OBB动态配置大小
        obbSize = ResourceUtil.getApplicationLongMetaData("obbSize");
        // With no positive obbSize the file check is skipped and obbReady stays true, so loading
        // finishes at once.
        hasObb = obbSize > 0;
        boolean obbReady = true;
        if (hasObb) {
            try {
                //获取OBB动态配置版本号
                int obbVersion = ResourceUtil.getApplicationIntMetaData("obbVersion");
                // The expected file name uses the obbVersion metadata when it is positive, and the
                // APK version code otherwise; the same name serves as the preference key that
                // records a completed download.
                String obbVersionKey = Helpers.getExpansionAPKFileName(this, true, obbVersion > 0 ? obbVersion : ResourceUtil.getApkVersionCode(this, getPackageName()));
                //先确认是否下载完成
                obbReady = PreferenceUtil.getBoolean(obbVersionKey, false);
                if (obbReady) {
                    //再确认OBB文件是否丢失
                    obbReady = Helpers.doesFileExist(this, obbVersionKey, obbSize, false);
                }
            } catch (Exception e) {
                // If a lookup throws, obbReady keeps its value at that point: true if the failure
                // came before the preference read, otherwise the value already read.
                e.printStackTrace();
            }
        }

        if (obbReady) {
            finishLoad(true);
        } else {
            startObbDownload();
        }
    }

    private void startObbDownload() {
        try {
            // ObbManager is reached only by class name, and its static getInstance is called
            // through reflection; if the class is absent, the error is logged and the start event
            // is still posted.
            Class<?> aClass = Class.forName("com.brirator.sdk.obblib.ObbManager");
            aClass.getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            Log.e("LyLog", "listener：" + "com.brirator.sdk.obblib.ObbManager");
            e.printStackTrace();
        }

        Map<String, Object> eventData = new ArrayMap<>();
        eventData.put("launchIntent", getIntent());
        eventData.put("obbSize", obbSize);
        ObbEvent obbEvent = new ObbEvent
                .Builder()
                .context(this)
                .data(eventData)
                .obbEventType(ObbEvent.ObbEventType.OBB_DOWNLOAD_START)
                .build();

        EventManager.postEvent(obbEvent);
    }

    public void finishLoad(boolean obbLoadFinished) {
        loadFinished = true;
        loadSucceeded = obbLoadFinished;

        ObbEvent closeDialog = new ObbEvent
                .Builder()
                .context(SdkLaunchActivity.this)
                .obbEventType(ObbEvent.ObbEventType.OBB_CLOSEDIALOG)
                .build();

        // The download dialog is closed and this activity unregisters before navigating, so later
        // OBB events no longer reach it.
        EventManager.postEvent(closeDialog);

        EventManager.unregister(this);
        if (loadSucceeded) {
            try {
                System.gc();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            boolean isDelay = getIntent().getBooleanExtra("isDelay", false);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent();
                    // Limiting the intent to this package resolves the main action to an activity
                    // of this app; the launch intent's extras are forwarded to it.
                    mainIntent.setPackage(getPackageName());
                    mainIntent.setAction("com.brirator.action.main");
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    mainIntent.putExtras(getIntent());
                    startActivity(mainIntent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            };

            // Starting the main activity waits 360 ms when the intent asks for a delay or the
            // screen is landscape; otherwise it starts at once. Launches from BaseApplication set
            // isDelay to false.
            if (isDelay || ScreenUtil.getInstance(this).isLandscape(this)) {
                ThreadUtil.postDelayed(task, 360L);
            } else {
                task.run();
            }


        } else {
            // A failed load, including refused permissions, exits through AppUtil.exitGame.
            AppUtil.exitGame();
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenUtil.getInstance(this).hideNavigationBar(getWindow());
        ResourceUtil.changeLocale(this, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenUtil.getInstance(this).requestFullScreen(this);
        super.onCreate(savedInstanceState);
        // When the forced permissions are not all granted, the request runs first and the OBB
        // check waits for its result event; registering before the request lets that event reach
        // onSdkEvent.
        boolean assertResults = PermissionChecker.getInstance().isPassAllForceAgreeermissions(this);
        EventManager.register(this);

        //请求申请敏感权限
        if (!assertResults) {
            PermissionChecker.getInstance().checkPermissionOnInit(this);
        } else {
            checkObbState();
        }

        splashView = new ImageView(this);
        splashView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The splash is the drawable resource named launch_screen, inserted at index 0 of the
        // decor view so that views added later, such as the loading view, draw above it.
        splashView.setBackgroundResource(ResourceUtil.findDrawableIdByName("launch_screen"));
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(splashView, 0);
    }


    @Override
    protected void onDestroy() {
        // A flow that has not finished yet is still registered; its later events must not reach
        // this destroyed activity.
        EventManager.unregister(this);
        if (hasObb) {
            ObbEvent disconnectEvent = new ObbEvent
                    .Builder()
                    .context(this)
                    .obbEventType(ObbEvent.ObbEventType.OBB_DISCONNECT)
                    .build();

            EventManager.postEvent(disconnectEvent);
        }


        if (loadingView != null) {
            loadingView.onDestroy();
            loadingView = null;
        }

        if (splashView != null) {
            splashView.setImageDrawable(null);
            splashView = null;
        }

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObbEvent(ObbEvent event) {
        if (event.getObbEventType() == ObbEvent.ObbEventType.OBB_PROGRESSUPDATE) {
            //处理进度更新信息
            Map<String, Object> data = event.getData();
            // Progress data must hold a Boolean under finished, and one under exitApp once
            // finished is true; an exitApp of true makes finishLoad exit the app.
            if (!TextUtils.isEmpty((String) data.get("tips"))) {
                showLoadingText((String) data.get("tips"));
            }
            boolean finished = (boolean) data.get("finished");
            if (finished) {
                finishLoad(!(boolean) data.get("exitApp"));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionChecker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Once loading has finished, coming back to the foreground repeats finishLoad with the
        // same outcome, which opens the main activity again or exits.
        if (loadFinished) {
            finishLoad(loadSucceeded);
        }

        PermissionChecker.getInstance().onResume(this);

        // While an OBB download is unfinished, each resume asks the download to continue.
        if (!loadFinished && hasObb) {
            ObbEvent continueDownloadEvent = new ObbEvent
                    .Builder()
                    .context(this)
                    .obbEventType(ObbEvent.ObbEventType.OBB_DOWNLOAD_CONTINUE)
                    .build();

            EventManager.postEvent(continueDownloadEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkEvent(BaseEvent event) {
        if (event.getEventType() == EventType.CHECK_PERMISSIONS_RES) {
            // A permission result event is cast to PermissionEvent; if all forced permissions
            // pass, the OBB check follows, and otherwise loading ends as failed.
            PermissionEvent permissionEvent = (PermissionEvent) event;
            //判断敏感权限是否全部通过
            boolean passAllPermissions = PermissionChecker.getInstance().assertResults(permissionEvent.getPermissionResults());
            if (passAllPermissions) {
                checkObbState();
            } else {
                finishLoad(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            ScreenUtil.getInstance(this).hideNavigationBar(getWindow());
        }
    }

    private void showLoadingText(String tips) {
        // The loading view is created on the first tip, so loadingView is non-null by the time its
        // text is set.
        if (loadingView == null) {
            showLoadingView();
        }

        loadingView.setContentText(tips);
    }

    private synchronized void showLoadingView() {
        if (loadingView != null) {
            return;
        }
        loadingView = new LoadingView(this);
        // The top padding pushes the text into the lower third of the screen: on a screen 1920
        // pixels high it is 1280 pixels.
        loadingView.setPadding(
                loadingView.getPaddingLeft(),
                ScreenUtil.getInstance(this).getScreenHeight() * 2 / 3,
                loadingView.getPaddingRight(),
                loadingView.getPaddingBottom());
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(loadingView);

        // The view first shows the tips_loading string, and the caller's tip then replaces it.
        String bootTips = ResourceUtil.findStringByName(this, "tips_loading");
        loadingView.setContentText(bootTips);
    }

}
