/*
 * Result codes for reporting a payment result to the server: 200 success, 10400 failure, 10401
 * signature failure, and NULL with code -1 and an empty description.
 */
package com.brirator.core.event.type;

/**
 * 支付结果通知服务端的状态码，这里都是自定义的错误码。
 */
public enum NotifyStatus {
    SUCCESS(200, "Notify server successful!"),
    FAIL(10400, "Notify server failed!"),
    FAIL_SIGNATURE_ERROR(10401, "Signature error returned by pay notify API!"),
    NULL(-1, "");

    private int code;
    private String des;

    private NotifyStatus(int code, String des) {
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
