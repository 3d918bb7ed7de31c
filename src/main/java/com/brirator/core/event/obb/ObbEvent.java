/*
 * Holds one OBB event. A Builder collects a context, an event type and a free-form map of extra
 * parameters. build() passes the builder to the private constructor, which copies the three
 * references across. The class exposes only getters, so the fields cannot be reassigned once
 * built. The map is still the same instance the caller handed to the builder.
 */
package com.brirator.core.event.obb;

import android.content.Context;

import java.util.Map;

public class ObbEvent {
    private Context context;//上下文
    private Map<String, Object> data;  //其他参数
    private ObbEventType obbEventType; //事件类型

    private ObbEvent(Builder builder) {
        this.context = builder.context;
        this.obbEventType = builder.obbEventType;
        this.data = builder.data;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public ObbEventType getObbEventType() {
        return obbEventType;
    }

    /**
     * Each constant's type name is the same text as its constant name, so
     * OBB_DISCONNECT.getTypeName() returns "OBB_DISCONNECT".
     */
    public enum ObbEventType {
        OBB_DOWNLOAD_START("OBB_DOWNLOAD_START"),
        OBB_DOWNLOAD_CONTINUE("OBB_DOWNLOAD_CONTINUE"),
        OBB_DISCONNECT("OBB_DISCONNECT"),
        OBB_PROGRESSUPDATE("OBB_PROGRESSUPDATE"),
        OBB_CLOSEDIALOG("OBB_CLOSEDIALOG");

        private String typeName;

        ObbEventType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    public static final class Builder {
        private Context context;//上下文
        private Map<String, Object> data;  //其他参数
        private ObbEventType obbEventType; //事件类型

        public Builder() {
        }

        public Builder context(Context val) {
            context = val;
            return this;
        }

        public Builder data(Map<String, Object> val) {
            data = val;
            return this;
        }

        public Builder obbEventType(ObbEventType val) {
            obbEventType = val;
            return this;
        }

        /**
         * No field is checked, so anything the builder was not given is null in the built event.
         */
        public ObbEvent build() {
            return new ObbEvent(this);
        }
    }
}
