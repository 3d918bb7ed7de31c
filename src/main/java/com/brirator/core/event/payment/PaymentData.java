/*
 * Mutable holder pairing a typed payload with payment info, a payment result and a supplementary
 * flag marking a resend of a dropped order. Fields start null or false, are set only through the
 * setters, and do not depend on one another.
 */
package com.brirator.core.event.payment;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.PaymentResult;

public class PaymentData<T> {
    private T data;
    private boolean supplementary; // 是否是掉单补发请求（补单）
    private PaymentResult paymentResult;
    private PayInfo paymentInfo;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSupplementary() {
        return supplementary;
    }

    public void setSupplementary(boolean supplementary) {
        this.supplementary = supplementary;
    }

    public PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public void setPaymentResult(PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    public PayInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PayInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }
}
