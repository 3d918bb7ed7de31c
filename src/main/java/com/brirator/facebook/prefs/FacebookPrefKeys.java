/*
 * Holds the shared-preferences key that flags a login on the FB platform, built from that
 * platform's name.
 */
package com.brirator.facebook.prefs;

import com.brirator.core.event.type.Platform;

public class FacebookPrefKeys {

    /**
     * FB 登录标识
     */
    public static final String SP_FLAG_LOGIN = "FLAG_LOGIN_" + Platform.FB.getPlatformName();

}
