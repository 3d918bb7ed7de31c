/*
 * Stand-in for Google sign-in's GoogleSignInClient (com.google.android.gms:play-services-auth), which is
 * not served here. See GoogleSignIn for what a sign-in gives.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The Intent that opens the sign-in screen for these options; start it for a result.
     */
    public Intent getSignInIntent() {
        GoogleSignIn.signInStarted(options);
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /**
     * No session is kept, so there is nothing to end; the task has completed.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
