/*
 * Stand-in for the Google sign-in service's client
 * (com.google.android.gms.auth.api.signin.GoogleSignInClient): its sign-in intent is for the
 * service's screen, which nothing in the app answers; signOut forgets the signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms").putExtras(this.options.requested);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        // This task is finished at once; the library's sign-out task completes asynchronously.
        return new Task<>(null, null);
    }
}
