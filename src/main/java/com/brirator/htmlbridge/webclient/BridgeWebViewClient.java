/*
 * Steers page loading, load errors and resource requests for the bridge WebView, with a
 * local-asset shortcut for game files. Requests whose path contains "/game/" are answered from the
 * app's "gameresource/" assets when the file extension matches a known type. JSON files and any
 * failed lookups fall back to the normal network response. Load errors go through the optional
 * ErrorHandler, which picks one of three actions: show an error page, do nothing, or show a
 * network dialog. Links that are not http, https or file are handed to other apps through an
 * ACTION_VIEW intent.
 */
package com.brirator.htmlbridge.webclient;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.widget.CommonDialog;
import com.brirator.core.widget.DialogFactory;

import java.io.InputStream;

public class BridgeWebViewClient extends WebViewClient {

    /**
     * Source of the AssetManager used by loadLocalResource.
     */
    private Activity activity;

    private PageFinishListener pageFinishListener;

    /**
     * May be null. In that case every load error shows the network dialog.
     */
    private ErrorHandler errorHandler;

    public BridgeWebViewClient(Activity activity, PageFinishListener pageFinishListener, ErrorHandler errorHandler) {
        this.activity = activity;
        this.pageFinishListener = pageFinishListener;
        this.errorHandler = errorHandler;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageFinishListener!=null){
            pageFinishListener.onPageFinished();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.e("webview onReceivedError errorCode："+errorCode+" description:"+description+" failingUrl:"+failingUrl);
        if (errorHandler==null) {
            showNetworkErrorDialog();
        } else{
            // Action codes: 1 loads the handler's error page, 2 ignores the error, and any other
            // value shows the network dialog.
            int action = errorHandler.handleNetWorkError();
            ResourceUtil.getAppLocale(AppUtil.getApplicationContext());
            switch (action) {
                case 1:
                    //加载错误网页
                    String errorPage = errorHandler.getErrorPage();
                    // An empty error page URL skips loading, so the failed page stays as it is.
                    if (!TextUtils.isEmpty(errorPage)) {
                        Logger.e("加载错误网页");
                        view.loadUrl(errorPage);
                    }
                    break;
                case 2:
                    break;
                default:
                    showNetworkErrorDialog();
                    break;

            }

        }

    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // On API 11 through 20, local assets are looked up with the URL exactly as it arrives. On
        // newer versions this overload returns null, and the WebResourceRequest overload below
        // does the work.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk>=Build.VERSION_CODES.HONEYCOMB && sdk<Build.VERSION_CODES.LOLLIPOP){
            WebResourceResponse response = super.shouldInterceptRequest(view, url);
            return loadLocalResource(response, url);
        }

        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false for an empty URL lets the WebView handle it by default.
        if (TextUtils.isEmpty(url))
            return false;
        Logger.v("开始加载网页:"+url);
        if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")){
            String errorPage = errorHandler.getErrorPage();
            // Loading in the same view keeps navigation inside this WebView instead of opening a
            // browser.
            view.loadUrl(url);
        } else{
            try{
                // Other schemes are passed to whatever app handles them. If no app can take the
                // intent, the failure is logged and swallowed.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                AppUtil.getCurrentActivity().startActivity(i);
            } catch(Exception e){
                Logger.e(e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        // Returning true marks the URL as handled here, so the WebView does not also navigate on
        // its own.
        return true;
    }

    private void showNetworkErrorDialog() {
        String content = ResourceUtil.findStringByName("tips_network_unavailable");
        // Falls back to a built-in English message when the string resource lookup returns empty.
        // The callback runs on the activity that is current at the time, not necessarily the one
        // held in this client.
        DialogFactory.newInstance(TextUtils.isEmpty(content) ? "network is unavailable！" : content,
                "OK", null, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onDialogPositiveClick(DialogInterface dialog) {
                        // Only the positive button notifies the handler. The negative callback is
                        // left empty.
                        if (errorHandler!=null){
                            errorHandler.onNetWorkDialogClose();
                        }
                    }

                    @Override
                    public void onDialogNegativeClick(DialogInterface dialog) {

                    }
                }).showDialog(AppUtil.getCurrentActivity());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = super.shouldInterceptRequest(view, request);
        String url = request.getUrl().toString();
        if (url.contains("?v=0.")) {
            url = url.substring(0, url.indexOf("?v=0."));
        }
        if (url.contains("/game/")) {
            // The offset 6 is the length of "/game/". Continuing the example, gameUrl becomes
            // "img/a.png", which is looked up as "gameresource/img/a.png".
            String gameUrl = url.substring(url.indexOf("/game/") + 6, url.length());
            //如果是.json文件, 从网去下载来更新
            if (gameUrl.endsWith(".json"))
                return response;
            //从本地加载资源
            response = loadLocalResource(response, gameUrl);
        }

        return response;
    }


    /**
     * Serves an asset from "gameresource/" with a MIME type picked from the file extension. A
     * missing asset throws, and the exception is caught so the original response is returned
     * instead.
     */
    private WebResourceResponse loadLocalResource(WebResourceResponse response, String gameUrl) {
        if (TextUtils.isEmpty(gameUrl))
            return response;
        try {
            InputStream inputStream = activity.getAssets().open("gameresource/" + gameUrl);
            if (gameUrl.endsWith(".png")) {
                return new WebResourceResponse("image/png", "utf-8",
                        inputStream);
            } else if (gameUrl.endsWith(".jpg")) {
                return new WebResourceResponse("image/jpg", "utf-8",
                        inputStream);
            } else if (gameUrl.endsWith(".js")) {
                return new WebResourceResponse("application/x-javascript", "utf-8", inputStream);
            } else if (gameUrl.endsWith(".mp3")) {
                return new WebResourceResponse("audio/mp3", "utf-8",
                        inputStream);
            } else if (gameUrl.endsWith(".json")) {
                return new WebResourceResponse("application/json", "utf-8",
                        inputStream);
            } else {
                // An unrecognised extension leaves the opened stream unused, so it is closed
                // before falling back.
                inputStream.close();
                return response;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }

    public interface PageFinishListener{
        void onPageFinished();
    }


    public interface ErrorHandler {

        String getErrorPage();

        int handleNetWorkError();

        void onNetWorkDialogClose();
    }
}
