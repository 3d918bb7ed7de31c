/*
 * Holds activity request codes for the Google sign-in flow, each taken from
 * AppUtil.getActivityRequestCodeByIncrement in declaration order at class load, plus a login flag
 * tagged with the GP platform name.
 */
package com.brirator.google.constants;

import com.brirator.core.common.util.AppUtil;
import com.brirator.core.event.type.Platform;

public class GoogleRequestCodes {

    public static final int RC_UNUSED = AppUtil.getActivityRequestCodeByIncrement();

    public static final int RC_SIGN_IN = AppUtil.getActivityRequestCodeByIncrement();

    public static final int REQUEST_RESOLVE_ERROR = AppUtil.getActivityRequestCodeByIncrement();

    public static final String FLAG_LOGIN = "FLAG_LOGIN_" + Platform.GP.getPlatformName();
}
