/*
 * Owns a single OkHttpClient shared by all requests and posts compressed, encoded text bodies
 * asynchronously. postJsonData encodes the JSON and calls postBase64Data, which enqueues the call
 * through the Firebase Performance wrapper with a ResponseHandler. That handler parses the reply
 * and, through RetryTask, calls postBase64Data again with one fewer retry. Outcomes reach the
 * caller's ResponseCallback through notifySuccess or notifyFailure, which run it on the UI thread.
 */
package com.brirator.core.common.util.http;

import android.annotation.SuppressLint;
import android.os.Build;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.brirator.core.common.util.CompressUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ThreadUtil;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description: 异步网络请求工具类
 */
public class OkHttpUtil {

    /**
     * Marked volatile so the double-checked locking in getInstance never sees a partly built
     * instance.
     */
    private static volatile OkHttpUtil instance = null;
    private OkHttpClient client;

    @SuppressLint("NewApi")
    private OkHttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);

        builder.retryOnConnectionFailure(true);

        // Cookies live only in memory and are keyed by the exact request URL, so a cookie is sent
        // back only to that same URL. Each response replaces the list stored for its URL.
        builder.cookieJar(new CookieJar() {
            private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                cookieStore.put(url, cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url);
                // An empty list, not null, is returned when nothing is stored.
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        });

        builder.followRedirects(true);

        // 仅android4.1-android5.0会用到
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Failures are swallowed, so the client is still built with default TLS settings.
            try {
                TlsUtil.enableTls12OnPreLollipop(builder);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        client = builder.build();
    }

    public static OkHttpUtil getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtil.class) {
                if (instance == null) {
                    instance = new OkHttpUtil();
                }
            }

        }
        return instance;
    }

    /**
     * 提交已编码的字符串数据，失败时按剩余次数重试
     */
    public void postBase64Data(String url,
                               String data,
                               ResponseCallback callback,
                               int retries,
                               Class responseClass) {
        // retries is the number of further attempts left after this one. The handler keeps url and
        // data so that a retry resends the same body.
        MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
        Logger.d("请求data:" + data);

        try {
            RequestBody body = RequestBody.create(mediaType, data);

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(body);

            // Asks the server to close the connection after replying, so requests do not reuse
            // pooled connections.
            requestBuilder.header("Connection", "close");

            Request request = requestBuilder.build();
            Call call = client.newCall(request);
            FirebasePerfOkHttpClient.enqueue(call, new ResponseHandler(this, responseClass, callback, retries, url, data));

        } catch (Exception e) {
            // Errors while building the request, such as an invalid URL, report failure at once
            // without retrying.
            e.printStackTrace();
            notifyFailure(callback);
        }
    }

    /**
     * 以字符串方式提交
     */
    public void postJsonData(String url,
                             String jsonData,
                             ResponseCallback callback,
                             Class responseClass) {
        final String data = CompressUtil.compressAndEncode(jsonData, true);

        // A null encoding result means there is nothing to send, so the callback fails without any
        // request being made.
        if (data == null) {
            Logger.e("Post data cannot be empty！");
            notifyFailure(callback);
            return;
        }

        Logger.d("请求url:" + url);
        Logger.d("请求json:" + jsonData);
        // One retry is allowed, so a request is attempted at most twice.
        postBase64Data(url, data, callback, 1, responseClass);
    }

    /**
     * A null callback is ignored. Otherwise the call is posted to the UI thread, since OkHttp
     * delivers enqueued results on its own worker threads.
     */
    final void notifyFailure(final ResponseCallback<Object> callback) {
        if (callback == null) {
            return;
        }

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    /**
     * Follows the same rule as notifyFailure: nothing happens without a callback, and the result
     * is delivered on the UI thread.
     */
    final void notifySuccess(final Object result, ResponseCallback<Object> callback) {
        if (callback == null) {
            return;
        }

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }


}
