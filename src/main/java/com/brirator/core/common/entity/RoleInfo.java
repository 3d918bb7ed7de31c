/*
 * A snapshot of a game role that is assembled through the nested Builder and turned into string
 * maps for reporting. The Builder collects fields one at a time, and build() copies them into a
 * new RoleInfo that has no setters. getDataMap sends all ten fields, with numbers converted by
 * String.valueOf. getFailDataMap carries only the platform user id, next to a code and description
 * from the caller.
 */
package com.brirator.core.common.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏角色信息
 */
public class RoleInfo {
    private String serverId;
    private String serverName;
    private String platformUId;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vipLevel;
    /**
     * battleStrength and roleBalance have no getters; they leave the object only through
     * getDataMap.
     */
    private long battleStrength;
    private long roleBalance;
    private long roleCTime;

    private RoleInfo(Builder builder) {
        serverId = builder.serverId;
        serverName = builder.serverName;
        platformUId = builder.platformUId;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
        vipLevel = builder.vipLevel;
        battleStrength = builder.battleStrength;
        roleBalance = builder.roleBalance;
        roleCTime = builder.roleCTime;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    /**
     * 角色信息上报数据
     */
    public Map<String, String> getDataMap() {
        // Each call returns a new HashMap. String fields never set on the Builder appear as null
        // values, while unset numbers appear as "0"; for example, roleLevel 35 becomes "35".
        Map<String, String> map = new HashMap<>();
        map.put("platformUId", platformUId);
        map.put("serverId", serverId);
        map.put("serverName", serverName);
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", String.valueOf(roleLevel));
        map.put("vipLevel", String.valueOf(vipLevel));
        map.put("battleStrength", String.valueOf(battleStrength));
        map.put("roleBalance", String.valueOf(roleBalance));
        map.put("roleCTime", String.valueOf(roleCTime));
        return map;
    }

    /**
     * 角色操作失败的上报数据
     */
    public Map<String, String> getFailDataMap(String code, String des) {
        // code and des are stored exactly as given, null included; no server or role fields go
        // into this map.
        Map<String, String> map = new HashMap<>();
        map.put("platformUId", platformUId);
        map.put("code", code);
        map.put("des", des);
        return map;
    }

    /**
     * Fields start as null or 0. Every setter returns this same Builder so calls can be chained,
     * and one Builder can build several RoleInfo objects.
     */
    public static class Builder {
        private String serverId;
        private String serverName;
        private String platformUId;
        private String roleId;
        private String roleName;
        private int roleLevel;
        private int vipLevel;
        private long battleStrength;
        private long roleBalance;
        private long roleCTime;

        public Builder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder platformUId(String platformUId) {
            this.platformUId = platformUId;
            return this;
        }

        public Builder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder roleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder vipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder battleStrength(long battleStrength) {
            this.battleStrength = battleStrength;
            return this;
        }

        public Builder roleBalance(long roleBalance) {
            this.roleBalance = roleBalance;
            return this;
        }

        public Builder roleCTime(long roleCTime) {
            this.roleCTime = roleCTime;
            return this;
        }

        /**
         * The Builder's fields are copied at this moment, so reusing the Builder later leaves this
         * RoleInfo unchanged.
         */
        public RoleInfo build() {
            return new RoleInfo(this);
        }
    }
}
