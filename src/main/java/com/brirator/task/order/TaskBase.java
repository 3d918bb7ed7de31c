package com.brirator.task.order;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.entity.SignedEntity;

/**
 * <p>接口基本数据</p>
 */
public class TaskBase extends SignedEntity {
    protected String extArgs;

    /**
     * Status code and message of the call, shared by every task type.
     */
    protected PaymentResult res;

    public TaskBase() {
    }

    public String getExtArgs() {
        return extArgs;
    }

    /**
     * Gets res.
     *
     * @return the value of res
     */
    public PaymentResult getRes() {
        return res;
    }

    public void setExtArgs(String extArgs) {
        this.extArgs = extArgs;
    }

    /**
     * Sets new res.
     * 返回状态与消息
     *
     * @param res New value of res
     */
    public void setRes(PaymentResult res) {
        this.res = res;
    }

    /**
     * Sets only res; extArgs stays null.
     */
    public TaskBase(PaymentResult res) {
        this.res = res;
    }

}
