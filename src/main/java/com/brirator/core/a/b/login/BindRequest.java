/*
 * Value object describing a bind operation: the type, a host Activity or Fragment, the account
 * platform, two ids and two flags. Unlike the event classes it does not extend BaseEvent and has
 * no setters, so every field is fixed once the Builder's build() copies its state in.
 */
package com.brirator.core.a.b.login;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.brirator.core.event.type.EventType;
import com.brirator.core.event.type.Platform;

public class BindRequest {
    private EventType eventType;
    private Activity activity;
    private Fragment fragment;
    private Platform accountPlatform;
    private String bindId;
    private String thirdId;
    private boolean ignoreCache;
    /**
     * The false initializer is always overwritten by the constructor with the builder's needBind,
     * which itself defaults to false.
     */
    private boolean needBind = false;

    public Platform getAccountPlatform() {
        return this.accountPlatform;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public String getBindId() {
        return this.bindId;
    }

    public EventType getEventType() {
        return this.eventType;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getThirdId() {
        return this.thirdId;
    }

    public boolean isIgnoreCache() {
        return this.ignoreCache;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    /**
     * Copies all eight builder fields; later builder changes do not reach this object, though the
     * Activity and Fragment references are shared.
     */
    private BindRequest(BindRequest.Builder builder) {
        this.eventType = builder.eventType;
        this.activity = builder.activity;
        this.fragment = builder.fragment;
        this.accountPlatform = builder.accountPlatform;
        this.bindId = builder.bindId;
        this.thirdId = builder.thirdId;
        this.needBind = builder.needBind;
        this.ignoreCache = builder.ignoreCache;
    }

    public static final class Builder {
        private EventType eventType;
        private Activity activity;
        private Fragment fragment;
        private Platform accountPlatform;
        private String bindId;
        private String thirdId;
        /**
         * Public, so callers can assign it directly as well as through ignoreCache(boolean); both
         * end in the same field.
         */
        public boolean ignoreCache;
        private boolean needBind;

        /**
         * The event type is only set here; this Builder has no eventType method, so it cannot be
         * changed before build().
         */
        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public BindRequest.Builder accountPlatform(Platform accountPlatform) {
            this.accountPlatform = accountPlatform;
            return this;
        }

        public BindRequest.Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public BindRequest.Builder bindId(String bindId) {
            this.bindId = bindId;
            return this;
        }

        /**
         * Each call makes a new request from the current builder state, so one builder can produce
         * several requests.
         */
        public BindRequest build() {
            return new BindRequest(this);
        }

        public BindRequest.Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public BindRequest.Builder ignoreCache(boolean ignoreCache) {
            this.ignoreCache = ignoreCache;
            return this;
        }

        public BindRequest.Builder needBind(boolean needBind) {
            this.needBind = needBind;
            return this;
        }

        public BindRequest.Builder thirdId(String thirdId) {
            this.thirdId = thirdId;
            return this;
        }
    }
}
