/*
 * Stand-in for the Play Games SDK's entry (com.google.android.gms.games.PlayGames): it hands
 * out the sign-in client for the activity's app once PlayGamesSdk.initialize has run.
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        if (!PlayGamesSdk.initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize was not called");
        }
        return new GamesSignInClient(activity.getApplicationContext());
    }
}
