/*
 * Read-only list of purchase records; no code here assigns it, so it stays null unless filled
 * reflectively.
 */
package com.brirator.task.order;

import com.brirator.core.common.entity.PurchaseRecord;

import java.util.List;

/**
 * <p>交易记录查询</p>
 */
public class OrderStatusList extends TaskBase {

    private List<PurchaseRecord> orderListStatus;

    public List<PurchaseRecord> getOrderListStatus() {
        return orderListStatus;
    }
}
