/*
 * Payment result codes with English descriptions, where FINISH marks a finished client flow whose
 * outcome rests on server notification. getPayStatus maps a raw code back to a constant.
 */
package com.brirator.core.event.type;

/**
 * 执行支付的状态码，这里都是自定义的错误码。
 */
public enum PayStatus {
    FINISH(10100, "Payment process has been completed, but payment results should be based on server notification."),
    SUCCESS(200, "Payment successful!"),
    FAIL(10400, "Payment failed!"),
    UNSUPPORT(10404, "Client does not support store payment!"),
    /**
     * The description is a format template with one %s slot for the product.
     */
    NOPRODUCT(10405, "%s product does not exist!"),
    NOTIFYSTOREFAIL(10406, "Failed to notify store!"),
    NOTCONNECT( 10500, "Not connected to Google Payments yet!"),
    CANCEL( 10700, "Payment was cancelled by the user!"),
    NULL(-1, "Initialization state");

    private int code;
    private String des;

    private PayStatus(int code, String des) {
        this.code = code;
        this.des = des;
    }

    /**
     * Unknown codes fall back to FAIL rather than NULL. For example, 10500 gives NOTCONNECT, 999
     * gives FAIL, and only -1 gives NULL.
     */
    public static PayStatus getPayStatus(int code) {
        for (PayStatus status : values()) {
            if (status.getCode() == code) {
                return status;
            }
        }
        return PayStatus.FAIL;
    }

    public int getCode() {
        return this.code;
    }

    public String getDes() {
        return this.des;
    }

    /**
     * Replaces the description on the shared constant, so every later getDes on it returns the new
     * text.
     */
    public void setDes(String des) {
        this.des = des;
    }

}
