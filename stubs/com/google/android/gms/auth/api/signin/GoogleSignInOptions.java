/*
 * Stand-in for the Google sign-in service's options
 * (com.google.android.gms.auth.api.signin.GoogleSignInOptions): what a sign-in asks for, kept as
 * the extras that the sign-in intent carries to the service.
 */
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

public class GoogleSignInOptions {
    /**
     * Only the ID is requested here; the library's default also requests the basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().build();
    final Bundle requested;

    private GoogleSignInOptions(Bundle requested) {
        this.requested = requested;
    }

    public static final class Builder {
        private final Bundle requested = new Bundle();

        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            this.requested.putAll(options.requested);
        }

        public Builder requestId() {
            this.requested.putBoolean("id", true);
            return this;
        }

        public Builder requestEmail() {
            this.requested.putBoolean("email", true);
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.requested.putString("idToken", serverClientId);
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            this.requested.putString("serverAuthCode", serverClientId);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new Bundle(this.requested));
        }
    }
}
