/*
 * Reads SKU lists by type from a string-keyed map, using fixed in-app and subscription keys.
 */
package com.brirator.task.order;

import java.util.List;
import java.util.Map;

/**
 * <p>订单物品数据**/
public class ProductSkuList extends TaskBase {
    private Map<String, List<String>> goods;

    public List<String> getInappSkuList() {
        // Null when the map or the key is missing.
        if (goods == null) {
            return null;
        }
        return goods.get("inapp");
    }

    public List<String> getSubsSkuList() {
        if (goods == null) {
            return null;
        }
        return goods.get("subs");
    }

}
