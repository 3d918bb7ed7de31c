package com.brirator.facebook;

/**
 * Generated color resource ids. The resource build fixes these values.
 */
public final class R$color {
    public static final int colorAccent = 2131034158;
    public static final int colorPrimary = 2131034160;
    public static final int colorPrimaryDark = 2131034161;

    private R$color() {
    }
}
