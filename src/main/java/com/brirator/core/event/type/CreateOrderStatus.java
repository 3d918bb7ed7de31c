/*
 * Result codes for order creation: 200 for success, and 10400 and 10401 for general and signature
 * failures. NULL carries code -1 and an empty description, and no lookup by code is provided.
 */
package com.brirator.core.event.type;

/**
 * 创建订单的状态码，这里都是自定义的错误码。
 */

public enum CreateOrderStatus {
    SUCCESS(200, "Create order successful!"),
    FAIL(10400, "Create order failed!"),
    FAIL_SIGNATURE_ERROR(10401, "Signature error returned by creating order API!"),
    NULL(-1, "");

    private int code;
    private String des;

    private CreateOrderStatus(int code, String des) {
        this.code = code;
        this.des = des;
    }

    public int getCode() {
        return this.code;
    }

    public String getDes() {
        return this.des;
    }

}
