/*
 * Hosts the game page in a full-screen WebView and exposes native SDK functions to it as the
 * JavaScript object "lyWebApi". onCreate registers this activity with the SDK manager, builds the
 * JS bridge, configures the WebView and its two clients, and then asks the SDK for the game
 * address. That address is loaded only when the request succeeds and returns a non-empty URL.
 * Activity results, permission results and focus changes are forwarded to the SDK manager. Back
 * presses go to the login view when it is showing, and otherwise send the user to the home screen.
 */
package com.brirator.htmlbridge.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.NetworkUtil;
import com.brirator.core.a.b.init.InitAddressResponse;
import com.brirator.core.platform.callback.ResultCallback;
import com.brirator.core.widget.LoadingDialog;
import com.brirator.core.widget.SplashView;
import com.brirator.htmlbridge.R;
import com.brirator.htmlbridge.jsbridge.SdkJsBridge;
import com.brirator.htmlbridge.webclient.BridgeChromeClient;
import com.brirator.htmlbridge.webclient.BridgeWebViewClient;
import com.brirator.sdk.LySDKManager;
import com.brirator.task.order.GameAddressInfo;
import com.brirator.ui.LoginUiView;

public class HtmlBridgeActivity extends Activity {

    /**
     * 使用webview给web提供可调用的native方法容器
     */
    private WebView webView;
    /**
     * 网络错误时加载的错误页面地址
     */
    private String errorPageUrl = "file:///android_asset/html/error.html";


    //以下是 监听activity的生命周期方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
         *平台回调
         */
        LySDKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These SDK calls run before super.onCreate and setContentView, so they take effect before
        // the layout is attached.
        LySDKManager.getInstance().setGameActivityClazz(HtmlBridgeActivity.class);
        LySDKManager.getInstance().requestFullScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htmlbridge);

        webView = findViewById(R.id.brideg_wv);

        //初始化js与系统交互的接口
        jsBridge = new SdkJsBridge(this, webView) {
            @Override
            public void onLoad() {
                LySDKManager.getInstance().onGameReady();
            }
        };

        configureWebView();

        LySDKManager.getInstance().showSplashView(this, new SplashView.SplashListener() {
            @Override
            public void onFinish() {

            }
        });
        //回调游戏初始化
        jsBridge.activityCallInit();

        // The page URL arrives asynchronously from the SDK. On fail(), or when the address is
        // empty, nothing is loaded and the WebView stays blank.
        LySDKManager.getInstance().initAddress(this, new ResultCallback() {
            @Override
            public void success(InitAddressResponse result) {
                Logger.e("webView开始加载网页");
                // Assumes the response data is a GameAddressInfo. Any other type would throw a
                // ClassCastException here.
                GameAddressInfo info = (GameAddressInfo) result.getData();
                String gameUrl = info.getGameAddress();
                Logger.v("游戏的地址：" + gameUrl);
                if (!TextUtils.isEmpty(gameUrl))
                    webView.loadUrl(gameUrl);
            }

            @Override
            public void fail() {

            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears history, destroys the WebView and deletes its database files. Any exception is
        // printed and ignored, so the loading dialog is still hidden afterwards.
        if (webView!=null){
            try {
                webView.clearHistory();
                webView.destroy();
                deleteDatabase("webview.db");
                deleteDatabase("webviewCache.db");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        LoadingDialog.hiddenDialog();
    }

    /*
     *  监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so super never sees it. All other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /*
         *平台回调
         */
        LySDKManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LySDKManager.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    /**
     * 退出游戏逻辑
     */
    private void handleBackPress(){
        /*
         *如果登录界面存在就交给登录界面处理
         */
        if (LoginUiView.viewIsShowing()) {
            LoginUiView.backPressed();
            return;
        }

        // The SDK is notified before the home intent, so the activity is sent to the background
        // rather than finished.
        LySDKManager.getInstance().onBackPressed(this);

        //直接跳转到桌面
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Combined with CATEGORY_HOME, this brings up the launcher while leaving the game task
        // alive.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    private BridgeWebViewClient webClient;

    private SdkJsBridge jsBridge;

    /**
     * 配置webview属性
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void configureWebView() {
        if (null == webView)
            return;
        // 去掉webView垂直、水平滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        //setWebSettings
        WebSettings settings = webView.getSettings();
        // When the network is available, the normal cache policy applies. When it is not, cached
        // copies are used even if they are stale, and the network is tried only when nothing is
        // cached.
        if (NetworkUtil.isNetworkAvaiable(AppUtil.getCurrentActivity())){
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setAppCacheEnabled(true);// 设置自动缓存
        settings.setAppCachePath(getApplicationContext().getDir("cache", MODE_PRIVATE).getPath());
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        String ua = settings.getUserAgentString();
        // Appends a fixed suffix to the default user agent, so the page and server can tell
        // requests from this container apart from plain browsers.
        settings.setUserAgentString(ua + " MLyBrowser/2.0");
        /**
         * 是否使用预览模式加载网页 和 是否放大缩小适应屏幕
         */
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        //不支持缩放
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        // 文字缩放比例固定为100%
        settings.setTextZoom(100);

        // web调用native代码, [注入javaScript脚本] 将native对象注入web页面, 让web页面调用本地代码
        webView.addJavascriptInterface(jsBridge, "lyWebApi");
        // Pages loaded from file URLs, such as the error page, cannot read other files or
        // cross-origin content through script.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        webClient = new BridgeWebViewClient(this, new BridgeWebViewClient.PageFinishListener() {
            @Override
            public void onPageFinished() {
                Logger.e("webView加载完毕");
            }
        }, new BridgeWebViewClient.ErrorHandler() {
            @Override
            public String getErrorPage() {
                return errorPageUrl;
            }

            @Override
            public int handleNetWorkError() {
                // Always returning 1 makes every load error show errorPageUrl instead of the
                // network dialog.
                return 1;
            }

            @Override
            public void onNetWorkDialogClose() {

            }
        });
        webView.setWebViewClient(webClient);
        // The chrome client provides the native JS dialogs. Its load-finished callback is left
        // empty, so reaching 100% progress has no effect.
        webView.setWebChromeClient(new BridgeChromeClient(this, new BridgeChromeClient.LoadFinishListener() {
            @Override
            public void finish() {

            }
        }));
    }

}
