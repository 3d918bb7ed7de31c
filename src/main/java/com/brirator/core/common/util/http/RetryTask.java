/*
 * Resends the handler's request with the same URL, data, callback and response class, with one
 * fewer retry left.
 */
package com.brirator.core.common.util.http;

/**
 * 每次请求失败重试机制
 */
class RetryTask implements Runnable {

    final ResponseHandler handler;

    RetryTask(ResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {

        handler.okHttpUtil.postBase64Data(handler.url, handler.data, handler.callback, handler.retries - 1, handler.responseClass);
    }
}
