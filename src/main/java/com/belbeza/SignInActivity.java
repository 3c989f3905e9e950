/*
 * Bridge activity: on creation it launches the shared GoogleSignIn client's sign-in intent, passes
 * the matching result back to GoogleSignIn and closes itself.
 */
package com.belbeza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {
    // request code for the sign-in intent
    private static int reqCode = 234456;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(GoogleSignIn.instance()._googleClient.getSignInIntent(), reqCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ignore other results
        if (reqCode != requestCode) {
            return;
        }

        // pass the result to GoogleSignIn
        super.onActivityResult(requestCode, resultCode, data);
        GoogleSignIn.instance().onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
