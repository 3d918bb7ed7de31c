/*
 * Result codes for initialization, each pairing a numeric code with a description.
 * FAIL_NONETWORK's description comes from a string resource. That resource is looked up once, when
 * the enum class is first initialized, and the text is kept for the class's lifetime.
 */
package com.brirator.core.event.type;

import com.brirator.core.common.util.ResourceUtil;

/**
 * 初始化的状态码，这里都是自定义的错误码。
 */
public enum InitStatus {
    SUCCESS(200, "Init successful!"),
    FAIL(10400, "Init failed!"),
    FAIL_SIGNATURE_ERROR(10401, "Signature error returned by init API!"),
    FAIL_NONETWORK(10404, ResourceUtil.findStringByName("tips_init_failed_nonetwork"));

    private int code;
    private String des;

    private InitStatus(int code, String des) {
        this.code = code;
        this.des = des;
    }

    public int getCode() {
        return this.code;
    }

    public String getDes() {
        return this.des;
    }
}
