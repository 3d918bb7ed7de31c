package com.brirator.task.order;

import java.util.List;

/**
 * <p>历史订单查询</p>
 */
public class OrderHistoryList extends TaskBase {

    /**
     * The role's orders as the server sends them; filled by reflection.
     */
    private List<Object> orderList;

    public List<Object> getOrderList() {
        return orderList;
    }
}
