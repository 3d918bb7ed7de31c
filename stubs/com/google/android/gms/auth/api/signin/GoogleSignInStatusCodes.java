/*
 * Stand-in for Google sign-in's GoogleSignInStatusCodes (com.google.android.gms:play-services-auth), which
 * is not served here: the status code of a sign-in the user cancelled.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInStatusCodes {

    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignInStatusCodes() {
    }
}
