/*
 * Stand-in for the Google sign-in service's account
 * (com.google.android.gms.auth.api.signin.GoogleSignInAccount): the fields the service returned.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String serverAuthCode;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String idToken, String serverAuthCode, String email, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return this.id;
    }

    public String getIdToken() {
        return this.idToken;
    }

    public String getServerAuthCode() {
        return this.serverAuthCode;
    }

    public String getEmail() {
        return this.email;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
