/*
 * Stand-in for Google sign-in's GoogleSignInOptions (com.google.android.gms:play-services-auth), which is
 * not served here: what a sign-in asks for. Only whether an ID token is asked for is used.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /**
     * The user's id and basic profile, no ID token.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    /**
     * The web client id an ID token is asked for; null when none is.
     */
    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static final class Builder {

        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            this.serverClientId = options.serverClientId;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
