/*
 * Result codes for sharing, each with a numeric code and an English description. fromStatusCode
 * maps a raw code back to its constant.
 */
package com.brirator.core.event.type;

public enum ShareStatus {
    SUCCESS(200, "Share successful!"),
    CANCEL(10700, "Share canceled by user!"),
    FAIL(10400, "Share failed!"),
    NULL(-1, "Initialization state");


    private int code;
    private String des;

    private ShareStatus(int code, String des) {
        this.code = code;
        this.des = des;
    }


    /**
     * Returns the first constant with an equal code, so 10700 gives CANCEL. Any unmatched code,
     * such as 0, gives NULL.
     */
    public static ShareStatus fromStatusCode(int statusCode) {
        for (ShareStatus value : ShareStatus.values()) {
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
