/*
 * Wraps the Play Games sign-in client for a caller that supplies one listener. initialize stores
 * that listener in a static field, starts the SDK and asks whether the player is already
 * authenticated. signIn reuses the same completion handler, so both paths end in one
 * onAuthenticatedComplete callback. requestServerSideAccess reports an auth code, or null on
 * failure, to the same listener. Call initialize first: until it runs the listener is null and
 * every result is dropped.
 */
package com.belbeza;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.Task;

public class GooglePlayGames {
    static IGamesSignInListener signInListener;
    public static void initialize(Activity activity, IGamesSignInListener listener) {
        signInListener = listener;
        PlayGamesSdk.initialize(activity);
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(GooglePlayGames::onAuthenticatedComplete);
    }
    private static void onAuthenticatedComplete(Task<AuthenticationResult> task) {
        // True only when the task succeeded and its result says authenticated; because &&
        // short-circuits, getResult is never called on a failed task, where it would throw.
        boolean isAuthenticated =
                (task.isSuccessful() && task.getResult().isAuthenticated());
        if (!task.isSuccessful()) {
            Exception e = task.getException();
            Log.e(">>>SignIn", "Authentication failed", e);
            // Only ApiException carries a status code, so the extra log lines are limited to it;
            // the listener is still told false below.
            if(e instanceof ApiException)
            {
                ApiException apiException = (ApiException)e;
                int status = apiException.getStatusCode();
                Log.e(">>>SignIn", "Status code: " + status + ", message: " + apiException.getMessage());
                Log.e(">>>SignIn", "Status: " + status);
            }
        }
        if(signInListener != null)
        {
            signInListener.onAuthenticatedComplete(isAuthenticated);
        }
    }
    public static void requestServerSideAccess(Activity activity, String serverClientId, boolean forceRefreshToken) {
        PlayGames.getGamesSignInClient(activity)
                .requestServerSideAccess(serverClientId, forceRefreshToken)
                .addOnCompleteListener(task ->
                {
                    // A failed request is reported as null rather than skipped, so a set listener
                    // gets exactly one reply per request.
                    if(task.isSuccessful()) {
                        String authCode = task.getResult();
                        if (signInListener != null) {
                            signInListener.onServerSideAccessRequestCompleted(authCode);
                        }
                    }
                    else if (signInListener != null) {
                        signInListener.onServerSideAccessRequestCompleted(null);
                    }
                });
    }
    public static void signIn(Activity activity){
        GamesSignInClient client = PlayGames.getGamesSignInClient(activity);
        // The sign-in result is reported through the same handler used by initialize.
        client.signIn().addOnCompleteListener(GooglePlayGames::onAuthenticatedComplete);

    }
}
