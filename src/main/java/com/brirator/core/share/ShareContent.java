/*
 * Describes something to share. It holds the target share platform, a template id, a share link,
 * an image URL, an image path, a title, a description, and a map of extra fields to pass through.
 * Instances come from newBuilder() or new Builder(). build() hands the builder to the private
 * constructor, which routes each value through the public setters. Those setters stay public, so
 * code receiving a ShareContent can still change any field after it is built.
 */
package com.brirator.core.share;

import java.util.Map;

public class ShareContent {
    private String sharePlatform;
    private String templateId;
    private String shareUrl;
    private String imgUrl;
    private String imgPath;
    private String title; // 标题
    private String des; // 说明
    /**
     * Held by reference, so later changes the caller makes to the map show up here.
     */
    private Map<String, String> extra; // 其他需要透传的字段

    /**
     * Same result as calling the public Builder constructor directly.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getDes() {
        return des;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * No field is required; anything the builder was not given stays null.
     */
    private ShareContent(Builder builder) {
        setSharePlatform(builder.sharePlatform);
        setTemplateId(builder.templateId);
        setShareUrl(builder.shareUrl);
        setImgUrl(builder.imgUrl);
        setImgPath(builder.imgPath);
        setTitle(builder.title);
        setDes(builder.des);
        setExtra(builder.extra);
    }

    public static final class Builder {
        private String sharePlatform;
        private String templateId;
        private String shareUrl;
        private String imgUrl;
        private String imgPath;
        private String title; // 标题
        private String des; // 说明
        private Map<String, String> extra; // 其他需要透传的字段

        public Builder() {
        }

        public Builder sharePlatform(String val) {
            sharePlatform = val;
            return this;
        }

        public Builder templateId(String val) {
            templateId = val;
            return this;
        }

        public Builder shareUrl(String val) {
            shareUrl = val;
            return this;
        }

        public Builder imgUrl(String val) {
            imgUrl = val;
            return this;
        }

        public Builder imgPath(String val) {
            imgPath = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder des(String val) {
            des = val;
            return this;
        }

        /**
         * The map is not copied, so the builder, the built content and the caller all share the
         * same instance.
         */
        public Builder extra(Map<String, String> val) {
            extra = val;
            return this;
        }

        public ShareContent build() {
            return new ShareContent(this);
        }
    }
}
