/*
 * A full-screen dialog holding one WebView with JavaScript on. It loads url, or errorUrl when url
 * is empty. When the main page fails, it loads errorUrl once. Pages can call Java through the
 * bridge added under lyWebApi.
 */
package com.brirator.core.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 全屏网页对话框：打开url，url打不开时改为打开errorUrl
 */
public class WebDialog extends Dialog {
    private final WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public WebDialog(Activity activity, String url, final String errorUrl) {
        // Full-screen theme, and the WebView below is set to fill it.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(activity);
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setJavaScriptEnabled(true);
        // Errors for images, scripts and other subresources are ignored; only a failed main page
        // triggers the switch.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Skipped when errorUrl is empty or is the page that failed, so a failing errorUrl
                // cannot reload itself again and again.
                if (request.isForMainFrame() && !TextUtils.isEmpty(errorUrl)
                        && !errorUrl.equals(request.getUrl().toString())) {
                    view.loadUrl(errorUrl);
                }
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An empty url loads errorUrl straight away.
        webView.loadUrl(TextUtils.isEmpty(url) ? errorUrl : url);
    }

    public WebView getWebView() {
        return webView;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(WebJsBridge bridge) {
        // Pages reach the bridge as window.lyWebApi, and only methods marked @JavascriptInterface
        // are exposed.
        webView.addJavascriptInterface(bridge, "lyWebApi");
    }
}
