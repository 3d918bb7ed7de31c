/*
 * Exposes methods to pages in a WebDialog. Each call arrives on a WebView thread and is passed on
 * to the activity's UI thread.
 */
package com.brirator.core.widget.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 网页对话框中网页可调用的接口(lyWebApi)
 */
public class WebJsBridge {
    private final Activity activity;
    private final WebView webView;
    private final WebDialog dialog;

    public WebJsBridge(Activity activity, WebView webView, WebDialog dialog) {
        this.activity = activity;
        this.webView = webView;
        this.dialog = dialog;
    }

    /**
     * 网页请求关闭对话框
     */
    @JavascriptInterface
    public void closeWebview() {
        // JavaScript calls arrive off the main thread, and the dialog can only be dismissed on the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
}
