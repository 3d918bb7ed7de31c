/*
 * Carries one analytics event as a value built once through Builder and read through getters.
 * Every field is copied from the builder at build time, and a field that was never set stays null.
 * No setters exist, so the event's fields keep the values they had when it was built.
 */
package com.brirator.core.event.bus;

import android.content.Context;

import java.util.Map;

/**
 * An app event for the analytics platforms named in platforms (e.g. "FB,Adjust,Firebase").
 */
public class AppEventsEvent {
    /**
     * Held as given, so an event that has not yet been handled keeps this Context alive.
     */
    private Context context;
    private String platforms;
    private String channelId;
    private String userId;
    private String roleId;
    private String eventName;
    private String eventToken;
    /**
     * The caller's map is stored by reference, not copied, so later changes the caller makes to it
     * show through this event.
     */
    private Map<String, String> extendParams;
    private String orderId;
    private String amount;
    private String currencyCode;

    /**
     * Private, so build() is the only way to create an event.
     */
    private AppEventsEvent(Builder builder) {
        context = builder.context;
        platforms = builder.platforms;
        channelId = builder.channelId;
        userId = builder.userId;
        roleId = builder.roleId;
        eventName = builder.eventName;
        eventToken = builder.eventToken;
        extendParams = builder.extendParams;
        orderId = builder.orderId;
        amount = builder.amount;
        currencyCode = builder.currencyCode;
    }

    public Context getContext() {
        return context;
    }

    public String getPlatforms() {
        return platforms;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventToken() {
        return eventToken;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Each setter returns the builder for chaining, and it can be reused: every build() takes the
     * values set at that moment, so setting eventName after one build changes only later events.
     */
    public static class Builder {
        private Context context;
        private String platforms;
        private String channelId;
        private String userId;
        private String roleId;
        private String eventName;
        private String eventToken;
        private Map<String, String> extendParams;
        private String orderId;
        private String amount;
        private String currencyCode;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder platforms(String platforms) {
            this.platforms = platforms;
            return this;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder eventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder eventToken(String eventToken) {
            this.eventToken = eventToken;
            return this;
        }

        /**
         * Stores the same map instance, which build() then passes on to the event unchanged.
         */
        public Builder extendParams(Map<String, String> extendParams) {
            this.extendParams = extendParams;
            return this;
        }

        public Builder orderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder amount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder currencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        /**
         * Performs no checks; a missing eventName or platforms is passed through as null.
         */
        public AppEventsEvent build() {
            return new AppEventsEvent(this);
        }
    }
}
