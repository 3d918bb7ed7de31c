package com.brirator.core.common.util.http;

import android.annotation.SuppressLint;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.brirator.core.common.util.CompressUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ThreadUtil;

import d.a0;
import d.c0;
import d.f0;
import d.g0;
import d.j;
import d.q;
import d.r;
import d.y;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description: 异步网络请求工具类
 */
public class OkHttpUtil {

    private static OkHttpUtil instance = null;
    private c0 client;

    @SuppressLint("NewApi")
    private OkHttpUtil() {
        c0.b_2 builder = new c0.b_2();
        builder.b(15, TimeUnit.SECONDS);

        builder.a(true);

        builder.a(new r() {
            private final HashMap<y, List<q>> cookieStore = new HashMap<>();

            @Override
            public void a(y url, List<q> cookies) {
                cookieStore.put(url, cookies);
            }

            @Override
            public List<q> a(y url) {
                List<q> cookies = cookieStore.get(url);
                return cookies != null ? cookies : new ArrayList<q>();
            }
        });

        builder.a(true);

        // 仅android4.1-android5.0会用到
        if (android.os.Build.VERSION.SDK_INT >= 16 && android.os.Build.VERSION.SDK_INT < 21) {
            try {
                TlsUtil.enableTls12OnPreLollipop(builder);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        client = builder.a();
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
        a0 mediaType = a0.b("text/plain; charset=utf-8");
        Logger.d("请求data:" + data);

        try {
            g0 body = g0.a(mediaType, data);

            f0.a_2 requestBuilder = new f0.a_2();
            requestBuilder.b(url);
            requestBuilder.a(body);

            requestBuilder.a("Connection", "close");

            f0 request = requestBuilder.a();
            j call = client.a(request);
            FirebasePerfOkHttpClient.enqueue(call, new ResponseHandler(this, responseClass, callback, retries, url, data));

        } catch (Exception e) {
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

        if (data == null) {
            Logger.e("Post data cannot be empty！");
            notifyFailure(callback);
            return;
        }

        Logger.d("请求url:" + url);
        Logger.d("请求json:" + jsonData);
        postBase64Data(url, data, callback, 1, responseClass);
    }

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
