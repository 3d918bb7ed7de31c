/*
 * Base for entities with a timestamp and a sign: setSign stores a sign only once unless the same
 * value is set again, and verify compares a given sign with the stored one to set the transient
 * verified flag.
 */
package com.brirator.core.common.entity;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * 签名信息校验基类
 */
public abstract class SignedEntity {
    /**
     * 时间戳
     */
    protected long timestamp = 0;

    /**
     * 签名字符串
     */
    protected String sign = "";

    /**
     * 是否已验证签名
     */
    protected transient boolean verified;

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public void setSign(@NonNull String sign) {
        // A different new sign is logged and not stored.
        if (TextUtils.isEmpty(this.sign) || this.sign.equals(sign)) {
            this.sign = sign;
        } else {
            Log.e("LyLog", "Object:" + this + " instanceof " + getClass() + " old sign:" + this.sign + " new sign:" + sign);
        }
    }

    public void verify(String sign) {
        // A null or empty sign always leaves verified false.
        this.verified = !TextUtils.isEmpty(sign) && sign.equals(this.sign);
    }
}
