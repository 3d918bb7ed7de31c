package com.brirator.googlepay;

/**
 * Resource id holder; the private constructor prevents instantiation.
 */
public final class R$string {
    public static final int tips_notsupport_googlepay = 2131558596;

    private R$string() {
    }

}
