/*
 * Stand-in for the Facebook SDK's AccessToken, which is not served here: the token of the signed-in
 * Facebook user. The current token is set by the stand-in LoginManager when a login succeeds and
 * cleared by its logOut; it is kept in memory only and does not expire.
 */
package com.facebook;

public class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String token;

    private final String userId;

    /**
     * Built by the stand-in LoginManager from the account set with LoginManager.setAccount.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /**
     * Null when no one is signed in.
     */
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Set by the stand-in LoginManager; null signs out.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    /**
     * Whether someone is signed in, since a token never expires here.
     */
    public static boolean isCurrentAccessTokenActive() {
        return currentAccessToken != null;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
