/*
 * Stand-in for the Facebook SDK's LoginResult, which is not served here: what a successful login
 * gives its FacebookCallback. Only the token is kept; nothing here reads the permission sets.
 */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions, Set<String> recentlyDeniedPermissions) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
