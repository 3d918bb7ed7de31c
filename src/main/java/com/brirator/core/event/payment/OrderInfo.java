/*
 * Mutable record of one order. It holds the purchase order id and the payment info. It also holds
 * the results of creating the channel order, of the payment itself and of notifying the server.
 * Two flags mark supplementary (dropped-order resend) and test orders. There is no constructor
 * logic, so every reference starts null and both flags start false until the setters fill them in.
 */
package com.brirator.core.event.payment;

import com.brirator.core.common.entity.PayInfo;
import com.brirator.core.common.entity.PaymentResult;

public class OrderInfo {
    private String purchaseOrderId;//订单号
    private PaymentResult createOrderResult;//创建渠道订单的结果信息
    private PaymentResult notifyServerResult;//通知服务器的结果信息
    private PaymentResult paymentResult;//支付结果信息
    private PayInfo paymentInfo;//支付信息
    /**
     * False by default, meaning a normal request rather than a resend of a dropped order.
     */
    private boolean supplementary;//是否是掉单补发请求（补单）
    private boolean testOrder;//是否是测试订单

    public PaymentResult getCreateOrderResult() {
        return createOrderResult;
    }

    public PaymentResult getNotifyServerResult() {
        return notifyServerResult;
    }

    public PayInfo getPaymentInfo() {
        return paymentInfo;
    }

    public PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public boolean isSupplementary() {
        return supplementary;
    }

    public boolean isTestOrder() {
        return testOrder;
    }

    public void setCreateOrderResult(PaymentResult createOrderResult) {
        this.createOrderResult = createOrderResult;
    }

    public void setNotifyServerResult(PaymentResult notifyServerResult) {
        this.notifyServerResult = notifyServerResult;
    }

    public void setPaymentInfo(PayInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setPaymentResult(PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public void setSupplementary(boolean supplementary) {
        this.supplementary = supplementary;
    }

    public void setTestOrder(boolean testOrder) {
        this.testOrder = testOrder;
    }
}
