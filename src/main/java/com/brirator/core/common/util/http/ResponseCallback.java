/*
 * Callers get onResponse with a parsed result on success, or onFailure with no details on failure.
 */
package com.brirator.core.common.util.http;

/**
 * 网络请求结果回调，在主线程执行
 */
public interface ResponseCallback<T> {
    void onResponse(T result);

    void onFailure();
}
