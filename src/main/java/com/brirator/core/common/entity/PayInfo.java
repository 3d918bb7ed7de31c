/*
 * Carries the data for one payment order. It is filled by the Builder, by the public setters, or
 * by loadFromDevPayload, and toDevPayload turns it into a JSON object under the short keys p1 to
 * p11 through GsonUtil. loadFromDevPayload reverses that mapping, so the two methods must keep the
 * same key-to-field pairing. gameOrderId and payChannelId are not part of the payload. A round
 * trip therefore drops gameOrderId and always sets payChannelId to 101.
 */
package com.brirator.core.common.entity;

import androidx.collection.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.brirator.core.common.util.http.GsonUtil;

import java.util.Map;

/**
 * 支付数据封装对象
 */
public class PayInfo {

    private String platformUId; //平台唯一ID
    private int payChannelId; // 支付渠道
    private String productCode; // 产品代码
    private String serverId; // 区
    private String serverName; // 区名
    private String roleId; // 角色id
    private String roleName; // 角色名
    /**
     * Set by the setter or the Builder only; toDevPayload never writes it, so an object rebuilt by
     * loadFromDevPayload has it null.
     */
    private String gameOrderId; // 游戏方生成的订单号

    private String gameExt; // 游戏支付拓展字段
    private String platformOrderId; // 平台订单号
    private String goodsId; // 物品id
    /**
     * Kept as text, so no number format or rounding is applied anywhere in this class; the value
     * passes through the payload unchanged.
     */
    private String amount; // 支付金额
    private String currency; // 支付货币

    /**
     * @return 平台方唯一在线ID
     */
    public String getPlatformUId() {
        return this.platformUId;
    }

    /**
     * @return 渠道支付Id
     */
    public int getPayChannelId() {
        return this.payChannelId;
    }


    /**
     * @return 产品代码
     */
    public String getProductCode() {
        return this.productCode;
    }

    /**
     * @return 充值服务器ID
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * @return 充值服务器名
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @return 角色ID
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * @return 角色名
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * @return 游戏客户端生成的订单号
     */
    public String getGameOrderId() {
        return gameOrderId;
    }

    /**
     * @return 游戏拓展字段
     */
    public String getGameExt() {
        return gameExt;
    }

    /**
     * @return 平台订单号
     */
    public String getPlatformOrderId() {
        return platformOrderId;
    }

    /**
     * @return 商品ID
     */
    public String getGoodsId() {
        return this.goodsId;
    }

    /**
     * @return 支付金额
     */
    public String getAmount() {
        return this.amount;
    }

    /**
     * @return 支付货币单位
     */
    public String getCurrency() {
        return this.currency;
    }

    /**
     * Setters change the object in place, so an instance built by the Builder can still be altered
     * afterwards.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setPlatformUId(String platformUId) {
        this.platformUId = platformUId;
    }


    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public void setGameExt(String gameExt) {
        this.gameExt = gameExt;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setPayChannelId(int payChannelId) {
        this.payChannelId = payChannelId;
    }

    /**
     * 将资源转换为发送服务器用的支付请求头信息
     */
    public String toDevPayload() {
        // Gson writes the keys in the map's iteration order, which for ArrayMap need not be p1 to
        // p11. Readers should look fields up by key, as loadFromDevPayload does.
        Map<String, String> devPayload = new ArrayMap<>();
        devPayload.put("p1", getPlatformOrderId());
        devPayload.put("p2", getProductCode());
        devPayload.put("p3", getGoodsId());
        // String concatenation turns a null amount into the four-letter text "null", which
        // loadFromDevPayload then reads back as that text rather than as null; a non-null amount
        // passes through unchanged.
        devPayload.put("p4", getAmount() + "");
        devPayload.put("p5", getCurrency());
        devPayload.put("p6", getServerId());
        devPayload.put("p7", getServerName());
        devPayload.put("p8", getRoleId());
        devPayload.put("p9", getRoleName());
        devPayload.put("p10", getPlatformUId());
        devPayload.put("p11", getGameExt());
        return GsonUtil.getInstance().toJson(devPayload);
    }

    /**
     * 从支付请求头信息解析支付数据
     * @param devPayload
     * @return
     */
    public static PayInfo loadFromDevPayload(String devPayload) {

        // Starts from the no-argument constructor, so every string field is null and payChannelId
        // is 0 until the steps below change them.
        PayInfo payInfo = new PayInfo();
        // The TypeToken keeps the generic Map<String, String> type at runtime, so Gson builds a
        // string map instead of guessing value types from the JSON.
        Map<String, String> payInfos = GsonUtil.getInstance().fromJson(devPayload,
                new TypeToken<Map<String, String>>(){}.getType());
        // When parsing yields no map, every string field stays null, but payChannelId is still set
        // below.
        if (payInfos != null) {
            // Each key is copied only when present; a missing key leaves its field null. A key
            // present with a JSON null value also gives null.
            if(payInfos.containsKey("p1")) {
                payInfo.platformOrderId = payInfos.get("p1");
            }
            if(payInfos.containsKey("p2")) {
                payInfo.productCode = payInfos.get("p2");
            }
            if(payInfos.containsKey("p3")) {
                payInfo.goodsId = payInfos.get("p3");
            }
            if(payInfos.containsKey("p4")){
                payInfo.amount = payInfos.get("p4");
            }
            if(payInfos.containsKey("p5")) {
                payInfo.currency = payInfos.get("p5");
            }
            if(payInfos.containsKey("p6")) {
                payInfo.serverId = payInfos.get("p6");
            }
            if(payInfos.containsKey("p7")) {
                payInfo.serverName = payInfos.get("p7");
            }
            if(payInfos.containsKey("p8")) {
                payInfo.roleId = payInfos.get("p8");
            }
            if(payInfos.containsKey("p9")) {
                payInfo.roleName = payInfos.get("p9");
            }
            if(payInfos.containsKey("p10")) {
                payInfo.platformUId = payInfos.get("p10");
            }
            if(payInfos.containsKey("p11")) {
                payInfo.gameExt = payInfos.get("p11");
            }
        }
        // Applied on every path, whatever the payload holds, because payChannelId has no payload
        // key of its own.
        payInfo.setPayChannelId(101);
        return payInfo;
    }

    /**
     * Copies all thirteen Builder fields, including gameOrderId and payChannelId, which the
     * payload path cannot carry.
     */
    private PayInfo(Builder builder) {
        platformUId = builder.platformUId;
        payChannelId = builder.payChannelId;
        productCode = builder.productCode;
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        gameOrderId = builder.gameOrderId;
        gameExt = builder.gameExt;
        platformOrderId = builder.platformOrderId;
        goodsId = builder.goodsId;
        amount = builder.amount;
        currency = builder.currency;
    }

    /**
     * Leaves all strings null and payChannelId at 0. loadFromDevPayload uses it and then fills the
     * fields directly.
     */
    public PayInfo(){

    }


    /**
     * Each setter stores one value and returns the same builder, so calls can be chained in any
     * order; fields never set stay null, or 0 for payChannelId.
     */
    public static final class Builder {
        private String platformUId;
        private int payChannelId;
        private String productCode;
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String gameOrderId;
        private String gameExt;
        private String platformOrderId;
        private String goodsId;
        private String amount;
        private String currency;

        public Builder() {
        }

        public Builder platformUId(String val) {
            platformUId = val;
            return this;
        }

        public Builder payChannelId(int val) {
            payChannelId = val;
            return this;
        }

        public Builder productCode(String val) {
            productCode = val;
            return this;
        }

        public Builder serverId(String val) {
            serverId = val;
            return this;
        }

        public Builder serverName(String val) {
            serverName = val;
            return this;
        }

        public Builder roleId(String val) {
            roleId = val;
            return this;
        }

        public Builder roleName(String val) {
            roleName = val;
            return this;
        }

        public Builder gameOrderId(String val) {
            gameOrderId = val;
            return this;
        }

        public Builder gameExt(String val) {
            gameExt = val;
            return this;
        }

        public Builder platformOrderId(String val) {
            platformOrderId = val;
            return this;
        }

        public Builder goodsId(String val) {
            goodsId = val;
            return this;
        }

        public Builder amount(String val) {
            amount = val;
            return this;
        }

        public Builder currency(String val) {
            currency = val;
            return this;
        }

        /**
         * Creates a new PayInfo on each call by copying the current values, so one builder can
         * produce several independent orders; later setter calls do not affect objects already
         * built.
         */
        public PayInfo build() {
            return new PayInfo(this);
        }
    }
}
