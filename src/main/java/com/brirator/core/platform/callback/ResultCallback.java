/*
 * Receives the outcome of address initialization: a response on success, or a failure call with no
 * details.
 */
package com.brirator.core.platform.callback;

import com.brirator.core.a.b.init.InitAddressResponse;

/**
 * 初始化地址结果回调
 */
public interface ResultCallback {

    /**
     * address obtained successfully
     */
    void success(InitAddressResponse resp);

    void fail();
}
