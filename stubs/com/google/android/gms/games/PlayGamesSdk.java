/*
 * Stand-in for the Play Games SDK's start (com.google.android.gms.games.PlayGamesSdk), which no
 * registry serves: initialize must come before PlayGames hands out a client.
 */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    static boolean initialized;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        // This only sets a flag and ignores the context, unlike the SDK.
        initialized = true;
    }
}
