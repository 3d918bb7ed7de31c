/*
 * Result codes for login, logout and authorization, each with a distinct numeric code and an
 * English description. fromStatusCode maps a raw code back to its constant.
 */
package com.brirator.core.event.type;

/**
 * 用于登录的状态码，这里都是自定义的错误码。
 */
public enum LoginStatus {
    SUCCESS(200, "Login successful!"),
    LOGOUT_SUCCESS(10201,"Logout successful!"),
    CANCEL(10700, "Login canceled by user!"),
    FAIL(10400, "Login failed!"),
    FAIL_SIGNATURE_ERROR(10401, "Signature error returned by account API!"),
    FAIL_NORESPONE(10402, "The server did not return data or could not connect to the server!"),
    AUTHORIZED(10100, "Authorized success!"),
    AUTHFAIL(10101, "Authorization failure!"),
    REAUTH(10102, "Need to reauthorize!"),
    OUT_RANGE(10103, "Type out of range"),
    NULL(-1, "Initialization state");
    private int code;
    private String des;

    private LoginStatus(int code, String des) {
        this.code = code;
        this.des = des;
    }

    /**
     * Scans the constants in declaration order for an equal code. For example, 10102 gives REAUTH,
     * while an unknown code such as 500 falls through to NULL, as does -1.
     */
    public static LoginStatus fromStatusCode(int statusCode) {
        for (LoginStatus value : LoginStatus.values()) {
            if (value.getCode() == statusCode) {
                return value;
            }
        }
        return NULL;
    }

    public int getCode() {
        return this.code;
    }

    public String getDes() {
        return this.des;
    }
}
