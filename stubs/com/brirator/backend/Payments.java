// Stand-in for the platform's backend server, which can't be had here.
package com.brirator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The game's catalogue and its orders, in memory. An order is created for a product code and paid
 * when a store purchase of its SKU with the same store order id is verified.
 */
class Payments {
    private static final int PAY_SUCCESS = 200;
    private static final long SUBSCRIPTION_PERIOD = 30L * 24 * 60 * 60 * 1000;

    private final List<Product> catalogue = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final long startTime = System.currentTimeMillis();
    private int orderCount;

    private static class Product {
        final String productCode;
        final String goodsId;
        final String amount;
        final String currency;
        final String type;

        Product(String productCode, String goodsId, String amount, String currency, String type) {
            this.productCode = productCode;
            this.goodsId = goodsId;
            this.amount = amount;
            this.currency = currency;
            this.type = type;
        }
    }

    private static class Order {
        String platformOrderId;
        String platformUId;
        String serverId;
        String roleId;
        String gameOrderId;
        String gameExt;
        Product product;
        String state = "created";
        String purchaseOrderId;
    }

    /**
     * The catalogue of the one game this server serves.
     */
    Payments(int gameId) {
        String prefix = "brirator.game" + gameId + ".";
        catalogue.add(new Product("gold60", prefix + "gold60", "0.99", "USD", "inapp"));
        catalogue.add(new Product("gold300", prefix + "gold300", "4.99", "USD", "inapp"));
        catalogue.add(new Product("vip30", prefix + "vip30", "9.99", "USD", "subs"));
    }

    /**
     * {goods: {"inapp": [sku...], "subs": [sku...]}}
     */
    JsonObject goodsList() {
        JsonObject goods = new JsonObject();
        goods.add("inapp", new JsonArray());
        goods.add("subs", new JsonArray());
        for (Product product : catalogue) {
            goods.getAsJsonArray(product.type).add(product.goodsId);
        }
        JsonObject reply = Wire.ok();
        reply.add("goods", goods);
        return reply;
    }

    /**
     * PayRequest: a new order for productCode, bound to the role, the uid and the game's order.
     */
    JsonObject order(JsonObject request) {
        Product product = byCode(Wire.string(request, "productCode"));
        if (product == null) {
            return Wire.refuse("unknown productCode");
        }
        Order order = new Order();
        order.platformOrderId = String.format("PO%d%06d", startTime, ++orderCount);
        order.platformUId = Wire.string(request, "platformUId");
        order.serverId = Wire.string(request, "serverId");
        order.roleId = Wire.string(request, "roleId");
        order.gameOrderId = Wire.string(request, "gameOrderId");
        order.gameExt = Wire.string(request, "gameExt");
        order.product = product;
        orders.put(order.platformOrderId, order);

        JsonObject reply = Wire.ok();
        reply.addProperty("platformOrderId", order.platformOrderId);
        reply.addProperty("productCode", product.productCode);
        reply.addProperty("goodsId", product.goodsId);
        reply.addProperty("amount", product.amount);
        reply.addProperty("currency", product.currency);
        return reply;
    }

    /**
     * PurchaseVerifyRequest: the store purchase must match the order. A paid order answers success
     * again, so a re-sent purchase gets the same answer.
     */
    JsonObject verify(JsonObject request) {
        Order order = orders.get(Wire.string(request, "platformOrderId"));
        if (order == null) {
            return Wire.refuse("unknown platformOrderId");
        }
        if (!"paid".equals(order.state)) {
            if (Wire.integer(request, "purchaseStatus", 0) != PAY_SUCCESS) {
                return Wire.refuse("payment did not succeed");
            }
            JsonObject purchase = Wire.decodePurchase(Wire.string(request, "purchaseData"));
            String storeOrderId = Wire.string(purchase, "orderId");
            if (Wire.isEmpty(storeOrderId) || !storeOrderId.equals(Wire.string(request, "purchaseOrderId"))) {
                return Wire.refuse("purchase does not match purchaseOrderId");
            }
            if (!order.product.goodsId.equals(Wire.string(purchase, "productId"))) {
                return Wire.refuse("purchase is not for this order's goods");
            }
            order.state = "paid";
            order.purchaseOrderId = storeOrderId;
        }
        JsonObject reply = Wire.ok();
        reply.addProperty("isTestOrder", false);
        return reply;
    }

    /**
     * RoleInfoRequest: the orders of platformUId's role roleId on serverId, oldest first.
     */
    JsonObject history(JsonObject request) {
        String platformUId = Wire.string(request, "platformUId");
        String serverId = Wire.string(request, "serverId");
        String roleId = Wire.string(request, "roleId");
        JsonArray list = new JsonArray();
        for (Order order : orders.values()) {
            if (!Objects.equals(order.platformUId, platformUId) || !Objects.equals(order.serverId, serverId)
                    || !Objects.equals(order.roleId, roleId)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("platformOrderId", order.platformOrderId);
            Wire.put(item, "gameOrderId", order.gameOrderId);
            Wire.put(item, "gameExt", order.gameExt);
            Wire.put(item, "purchaseOrderId", order.purchaseOrderId);
            Wire.put(item, "platformUId", order.platformUId);
            Wire.put(item, "serverId", order.serverId);
            Wire.put(item, "roleId", order.roleId);
            item.addProperty("productCode", order.product.productCode);
            item.addProperty("goodsId", order.product.goodsId);
            item.addProperty("amount", order.product.amount);
            item.addProperty("currency", order.product.currency);
            item.addProperty("state", order.state);
            list.add(item);
        }
        JsonObject reply = Wire.ok();
        reply.add("orderList", list);
        return reply;
    }

    /**
     * OrderListRequest: one PurchaseRecord per readable receipt of a catalogue SKU; it runs for a
     * fixed period from the purchase time.
     */
    JsonObject checkSubscriptions(JsonObject request) {
        JsonArray records = new JsonArray();
        JsonElement orderData = request.get("orderData");
        if (orderData != null && orderData.isJsonArray()) {
            for (JsonElement receipt : orderData.getAsJsonArray()) {
                JsonObject purchase = receipt.isJsonObject()
                        ? Wire.decodePurchase(Wire.string(receipt.getAsJsonObject(), "purchaseData")) : null;
                Product product = purchase == null ? null : byGoodsId(Wire.string(purchase, "productId"));
                if (product == null) {
                    continue;
                }
                long expiryTime = Wire.number(purchase, "purchaseTime", 0) + SUBSCRIPTION_PERIOD;
                JsonObject record = new JsonObject();
                Wire.put(record, "purchaseOrderId", Wire.string(purchase, "orderId"));
                record.addProperty("expiryTime", expiryTime);
                record.addProperty("isEffect", System.currentTimeMillis() < expiryTime);
                record.addProperty("productCode", product.productCode);
                record.addProperty("goodsId", product.goodsId);
                records.add(record);
            }
        }
        JsonObject reply = Wire.ok();
        reply.add("orderListStatus", records);
        return reply;
    }

    private Product byCode(String productCode) {
        for (Product product : catalogue) {
            if (product.productCode.equals(productCode)) {
                return product;
            }
        }
        return null;
    }

    private Product byGoodsId(String goodsId) {
        for (Product product : catalogue) {
            if (product.goodsId.equals(goodsId)) {
                return product;
            }
        }
        return null;
    }
}
