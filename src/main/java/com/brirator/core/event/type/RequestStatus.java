/*
 * Result codes for a generic request: 200 success, 10400 failure, 10401 signature failure, and
 * NULL with code -1 and an empty description.
 */
package com.brirator.core.event.type;

/**
 * 请求的状态码，这里都是自定义的错误码。
 */

public enum RequestStatus {
    SUCCESS(200, "Requst successful!"),
    FAIL(10400, "Requst failed!"),
    FAIL_SIGNATURE_ERROR(10401, "Signature error returned by creating order API!"),
    NULL(-1, "");

    private int code;
    private String des;

    private RequestStatus(int code, String des) {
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
