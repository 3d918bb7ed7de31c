/*
 * Asks for content to be shared on a named platform from an activity. Its type is always SHARE_REQ
 * when built.
 */
package com.brirator.core.event;

import android.app.Activity;

import com.brirator.core.share.ShareContent;
import com.brirator.core.event.type.EventType;

public class ShareEvent extends BaseEvent {

    private String platform;
    private Activity activity;
    private ShareContent shareObject;

    public Activity getActivity() {
        return activity;
    }

    public String getPlatform() {
        return platform;
    }

    public ShareContent getShareObject() {
        return shareObject;
    }

    /**
     * BaseEvent's no-arg constructor runs implicitly and leaves the type null, so it is set here.
     * The public setter can still change it later.
     */
    private ShareEvent(Builder builder) {
        setEventType(EventType.SHARE_REQ);
        platform = builder.platform;
        activity = builder.activity;
        shareObject = builder.shareObject;
    }


    public static final class Builder {
        private String platform;
        private Activity activity;
        private ShareContent shareObject;

        /**
         * Every field is optional; any field not set is null in the built event.
         */
        public Builder() {
        }

        public Builder platform(String val) {
            platform = val;
            return this;
        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public Builder shareObject(ShareContent val) {
            shareObject = val;
            return this;
        }

        public ShareEvent build() {
            return new ShareEvent(this);
        }
    }
}
