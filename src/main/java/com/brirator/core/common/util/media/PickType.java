/*
 * Each media type holds a request code, and fromTypeCode maps a returned code back to its type.
 */
package com.brirator.core.common.util.media;

/**
 * 选择的媒体类型，code即startActivityForResult的requestCode
 */
public enum PickType {
    MIME_IMAGE(0x7A01),
    MIME_VIDEO(0x7A02);

    private final int code;

    PickType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear search over both constants; a code matching neither, such as 0x7A03, returns null, so
     * callers must check for null.
     */
    public static PickType fromTypeCode(int code) {
        for (PickType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
