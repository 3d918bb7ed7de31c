/*
 * Handles the outcome of one enqueued attempt and holds its inputs so the request can be resent.
 * Network errors lead to retry, as does any error while decoding, decompressing or parsing a
 * successful body. An unsuccessful HTTP status fails at once without retry. Parsing goes through
 * GsonUtil, so signed response types get a recomputed sign passed to their verify method.
 */
package com.brirator.core.common.util.http;

import com.brirator.core.common.util.CompressUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ThreadUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class ResponseHandler implements Callback {
    final OkHttpUtil okHttpUtil;
    final Class responseClass;
    final ResponseCallback callback;
    final int retries;
    final String url;
    final String data;

    ResponseHandler(OkHttpUtil okHttpUtil, Class
            responseClass, ResponseCallback callback, int retries, String url, String data) {
        this.okHttpUtil = okHttpUtil;
        this.responseClass = responseClass;
        this.callback = callback;
        this.retries = retries;
        this.url = url;
        this.data = data;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.e(e.getMessage());
        retry();
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            Object result;
            try {
                String responseJson = CompressUtil.decodeAndUnCompress(response.body().string(), true);
                Logger.d("responseJson：" + responseJson);
                result = GsonUtil.getInstance().fromJson(responseJson, responseClass);
            } catch (Exception e) {
                Logger.e("读取服务器返回的数据出错!");
                e.printStackTrace();
                retry();
                return;
            }
            okHttpUtil.notifySuccess(result, callback);

        } else {
            response.close();
            okHttpUtil.notifyFailure(callback);
            Logger.d("okhttp respone  is fail " + response.toString());
            return;
        }
    }

    /**
     * With postJsonData's single retry, the first failure schedules a RetryTask while retries is
     * 1, and that task resends with 0. A second failure then reports to the callback. The 3000 ms
     * delay is applied through ThreadUtil.
     */
    private void retry() {
        if (retries > 0) {
            ThreadUtil.postDelayed(new RetryTask(this), 3000L);
        } else {
            okHttpUtil.notifyFailure(callback);
        }
    }
}
