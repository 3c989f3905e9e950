/*
 * Stand-in for the Google sign-in service's entry (com.google.android.gms.auth.api.signin.
 * GoogleSignIn), which is not rebuilt. The sign-in screen is the service's: the result intent it
 * hands back carries the account as the string extras "id", "idToken", "serverAuthCode", "email"
 * and "displayName", or, with no "id", the failure status as the int extra "status". The account
 * read from it is remembered for getLastSignedInAccount until GoogleSignInClient.signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** The service's status when the screen gave no answer. */
    private static final int INTERNAL_ERROR = 8;
    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // The context is ignored and the account is kept only in memory, so it is lost when the
        // process ends, unlike the service's, which stays stored on the device.
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra("id")) {
            int status = data == null ? INTERNAL_ERROR : data.getIntExtra("status", INTERNAL_ERROR);
            return new Task<>(null, new ApiException(status));
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"),
                data.getStringExtra("serverAuthCode"), data.getStringExtra("email"),
                data.getStringExtra("displayName"));
        return new Task<>(lastAccount, null);
    }
}
