/*
 * Stand-in for Google sign-in (com.google.android.gms:play-services-auth), which is not served here: a
 * sign-in with no Google behind it. No account exists until a test or a run sets one with setAccount.
 * The sign-in screen is Google's and can't be had: the Intent from GoogleSignInClient.getSignInIntent
 * opens nothing, and when its result comes back to the activity that started it, whatever result code
 * and data come with it, getSignedInAccountFromIntent gives the account set at that moment (as if the
 * user picked it), or a task failed with SIGN_IN_CANCELLED when none is set (as if the user backed
 * out). The account has an ID token only if the sign-in asked for one (requestIdToken). No session is
 * kept between sign-ins.
 *
 * For tests and runs only: setAccount(id, idToken).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private static String accountId;

    private static String accountIdToken;

    /**
     * The options of the last sign-in Intent handed out, which the sign-in screen would answer.
     */
    private static GoogleSignInOptions signInOptions;

    private GoogleSignIn() {
    }

    /**
     * For tests and runs only. Sets the Google account that the next sign-ins give, with its id and
     * ID token; a null id removes it, so that sign-ins are cancelled again.
     */
    public static synchronized void setAccount(String id, String idToken) {
        accountId = id;
        accountIdToken = idToken;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * The outcome of the sign-in screen whose result came back as data; the task has completed.
     */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (accountId == null || signInOptions == null) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        String idToken = signInOptions.serverClientId != null ? accountIdToken : null;
        return Tasks.forResult(new GoogleSignInAccount(accountId, idToken));
    }

    static synchronized void signInStarted(GoogleSignInOptions options) {
        signInOptions = options;
    }
}
