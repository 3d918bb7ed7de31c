/*
 * Result codes for querying an order: 200 success, 10400 failure and 10401 signature failure.
 * Unlike the sibling status enums, it has no NULL constant.
 */
package com.brirator.core.event.type;

/**
 * 查询订单接口的状态码，这里都是自定义的错误码。
 */

public enum QueryOrderStatus {
    SUCCESS(200, "Query order successful!"),
    FAIL(10400, "Query order failed!"),
    FAIL_SIGNATURE_ERROR(10401, "Signature error returned by query order API!");

    private int code;
    private String des;

    private QueryOrderStatus(int code, String des) {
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
