/*
 * Drives GoogleSignIn under Robolectric: signIn starts SignInActivity, which starts the service's
 * screen for a result that the test supplies. The listener joins its six arguments with | so each
 * callback becomes one string, and every result is delivered twice to show that only one reaches
 * the listener.
 */
package com.belbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evtetec.mobilenetwork.utils.MobileNetworkActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
    private final List<String> logins = new ArrayList<>();
    private final IGoogleSignInListener listener =
            (error, id, idToken, code, email, name) -> logins.add(String.join("|", error, id, idToken, code, email, name));

    /** Signs in through SignInActivity; the test answers the service's screen with result. */
    private SignInActivity signIn(Activity unity, Intent result) {
        GoogleSignIn.instance().signIn(listener);
        Intent started = shadowOf(unity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, started).setup().get();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request carries the web client id given to initialize under the serverAuthCode
        // extra.
        assertEquals("web-client", request.intent.getStringExtra("serverAuthCode"));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        // A repeated result must not produce a second listener call.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        return activity;
    }

    @Test
    public void signInReachesListenerOnceAndSignOutForgetsAccount() {
        Activity unity = Robolectric.buildActivity(MobileNetworkActivity.class).setup().get();
        GoogleSignIn signIn = GoogleSignIn.instance();
        assertFalse(signIn.initialize("web-client"));

        Intent account = new Intent().putExtra("id", "42").putExtra("idToken", "token")
                .putExtra("serverAuthCode", "code").putExtra("email", "a@b.c").putExtra("displayName", "Ann");
        // The account's extras arrive at the listener in order, and SignInActivity finishes once
        // it has answered.
        assertTrue(signIn(unity, account).isFinishing());
        assertEquals(List.of("|42|token|code|a@b.c|Ann"), logins);
        // A successful sign-in is remembered until signOut clears it.
        assertTrue(signIn.hasPreviousSignIn());
        signIn.signOut();
        assertFalse(signIn.hasPreviousSignIn());

        logins.clear();
        // A result with only a status is a failure: the listener gets an error built from the
        // status, the other fields stay empty and no account is remembered.
        signIn(unity, new Intent().putExtra("status", 12501));
        assertEquals(List.of("12501: |||||"), logins);
        assertFalse(signIn.hasPreviousSignIn());
    }
}
