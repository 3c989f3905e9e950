/*
 * Runs GooglePlayGames through initialize, a server access request, sign-in, then a second
 * initialize and request, recording every listener call in one list so their order is checked.
 */
package com.belbeza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGamesTest {
    @Test
    public void signInAuthenticatesAndServerSideAccessNeedsIt() {
        List<Object> heard = new ArrayList<>();
        IGamesSignInListener listener = new IGamesSignInListener() {
            @Override
            public void onAuthenticatedComplete(boolean isAuthenticated) {
                heard.add(isAuthenticated);
            }

            @Override
            public void onServerSideAccessRequestCompleted(String authCode) {
                heard.add(authCode);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GooglePlayGames.initialize(activity, listener);
        GooglePlayGames.requestServerSideAccess(activity, "server", false);
        GooglePlayGames.signIn(activity);
        // Runs work posted to the main looper, so sign-in's results arrive before the second
        // round.
        shadowOf(Looper.getMainLooper()).idle();
        GooglePlayGames.initialize(activity, listener);
        GooglePlayGames.requestServerSideAccess(activity, "server", false);
        // Before sign-in, initialize reports false and the access request yields null; afterwards
        // true comes twice and the request returns a code.
        assertEquals(Arrays.asList(false, null, true, true, "server/code"), heard);
    }
}
