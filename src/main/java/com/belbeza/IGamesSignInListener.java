/*
 * Callbacks GooglePlayGames invokes with its sign-in and server-access results.
 */
package com.belbeza;

public interface IGamesSignInListener {

    void onAuthenticatedComplete(boolean isAuthenticated);

    void onServerSideAccessRequestCompleted(String authCode);
}
