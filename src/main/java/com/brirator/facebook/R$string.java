package com.brirator.facebook;

/**
 * Generated string ids. Share code looks up tips_fb_share_needfbclient by name.
 */
public final class R$string {
    public static final int facebook_app_id = 2131558505;
    public static final int facebook_authorities = 2131558506;
    public static final int fb_login_protocol_scheme = 2131558510;
    public static final int tips_fb_share_needfbclient = 2131558589;

    private R$string() {
    }
}
