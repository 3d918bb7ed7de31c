package com.brirator.sdk;

/**
 * Holds constants only; the private constructor keeps the class from being instantiated.
 */
public final class R$string {

    private R$string(){

    }

    /**
     * Each value is a string resource identifier and must equal the identifier in the packaged
     * resources, or a lookup returns the wrong text.
     */
    public static final int dl_btn_exit_cancel = 0x7f0d0059;
    public static final int dl_btn_exit_ok = 0x7f0d005a;
    public static final int dl_btn_rateus_cancel = 0x7f0d005b;
    public static final int dl_btn_rateus_ok = 0x7f0d005c;
    public static final int tips_exit = 0x7f0d00bc;
    public static final int tips_init_failed = 0x7f0d00be;
    public static final int tips_init_failed_nonetwork = 0x7f0d00bf;
    public static final int tips_init_towifi = 0x7f0d00c0;
    public static final int tips_init_try = 0x7f0d00c1;
    public static final int tips_login_failed = 0x7f0d00c2;
    public static final int tips_rateus = 0x7f0d00c9;
    public static final int url_privacypolicy = 0x7f0d00cf;
    public static final int url_termsofservice = 0x7f0d00d0;
}
