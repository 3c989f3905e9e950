/*
 * Stand-in for the Play Games authentication result
 * (com.google.android.gms.games.AuthenticationResult): whether the player is signed in.
 */
package com.google.android.gms.games;

public class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return this.authenticated;
    }
}
