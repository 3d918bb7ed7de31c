/*
 * Stand-in for Google sign-in's GoogleSignInAccount (com.google.android.gms:play-services-auth), which is
 * not served here: the signed-in Google account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;

    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    /**
     * Null unless the sign-in asked for an ID token.
     */
    public String getIdToken() {
        return idToken;
    }
}
