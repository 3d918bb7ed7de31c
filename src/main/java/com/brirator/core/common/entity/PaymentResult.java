/*
 * A mutable pair of an integer result code and a message; it can be filled through setters after
 * the no-argument constructor or set in one step, and toString prints both values for logs.
 */
package com.brirator.core.common.entity;

/**
 * 结果码与描述，也是服务端返回数据中的res对象
 */
public class PaymentResult {
    private int code;
    private String msg;

    public PaymentResult() {
    }

    public PaymentResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "PaymentResult{code=" + code + ", msg='" + msg + "'}";
    }
}
