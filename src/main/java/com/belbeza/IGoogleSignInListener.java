package com.belbeza;

/**
 * Hears the result of GoogleSignIn.signIn.
 */
public interface IGoogleSignInListener {

    /**
     * error is "" on success; on failure it holds the message and every other field is "".
     */
    void onLogin(String error, String id, String idToken, String serverAuthCode, String email, String displayName);
}
