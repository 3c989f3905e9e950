/*
 * Stand-in for the Play Games sign-in client (com.google.android.gms.games.GamesSignInClient),
 * which no registry serves. The service keeps the player's authentication for the app: signIn
 * authenticates it when its interactive flow ends, a step posted to the main looper, and a new
 * app (as each Robolectric test makes) starts signed out.
 * requestServerSideAccess gives a code made from its arguments, or fails with status 4 (sign-in
 * required) when the app is not authenticated.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    private static final int SIGN_IN_REQUIRED = 4;
    private static Context authenticatedApp;
    private final Context app;

    GamesSignInClient(Context app) {
        this.app = app;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return new Task<>(new AuthenticationResult(this.app == authenticatedApp), null);
    }

    public Task<AuthenticationResult> signIn() {
        Task<AuthenticationResult> task = new Task<>();
        // This never fails or shows a screen, unlike the real sign-in.
        new Handler(Looper.getMainLooper()).post(() -> {
            authenticatedApp = this.app;
            task.setResult(new AuthenticationResult(true), null);
        });
        return task;
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (this.app != authenticatedApp) {
            return new Task<>(null, new ApiException(SIGN_IN_REQUIRED));
        }
        // Real codes come from Google's servers, not from the arguments.
        return new Task<>(serverClientId + (forceRefreshToken ? "/refreshed-code" : "/code"), null);
    }
}
