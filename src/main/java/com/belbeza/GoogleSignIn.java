/*
 * Runs Google account sign-in through one shared instance. initialize builds the client once.
 * signIn saves a listener and opens SignInActivity, which launches the client's sign-in intent and
 * hands the result back to onActivityResult here; there the listener is called once and then
 * cleared. The activity used by every call is read by reflection from UnityPlayer.currentActivity
 * when that field exists, with the static _activity as fallback.
 */
package com.belbeza;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Field;

// class to manage Google Sign In
public class GoogleSignIn {
    static final GoogleSignIn _instance = new GoogleSignIn();
    public GoogleSignInClient _googleClient;
    public IGoogleSignInListener _loginListener;
    public static Activity _activity;
    private Class<?> _unityPlayerClass;
    private Field _unityPlayerActivityField;

    public static GoogleSignIn instance() { return _instance; }

    /**
     * Resolves the UnityPlayer class and its currentActivity field once; if either is missing the
     * field stays null and getActivity relies on _activity alone.
     */
    GoogleSignIn() {
        // grab activty via unity player if it has been specified
        try {
            _unityPlayerClass = Class.forName( "com.unity3d.player.UnityPlayer" );
            _unityPlayerActivityField = _unityPlayerClass.getField( "currentActivity" );
        } catch (ClassNotFoundException e) {
            Log.i("Unity", "could not find UnityPlayer class: " + e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.i("Unity", "could not find currentActivity field: " + e.getMessage());
        } catch ( Exception e ) {
            Log.i("Unity", "unknown exception occurred locating getActivity(): " + e.getMessage());
        }
    }

    Activity getActivity() {
        if ( _unityPlayerActivityField != null ) {
            try {
                // The field is static, so the object argument to get is ignored. A null read here
                // is returned as is; _activity is only tried when the field is missing or reading
                // it throws.
                Activity act = (Activity) _unityPlayerActivityField.get(_unityPlayerClass);

                // check if Activity reference is valid
                if ( act == null  ) {
                    Log.e("Unity", "Something has gone terribly wrong. The Unity Activity does not exist. This could be due to a low memory situation");
                }
                return act;
            } catch ( java.lang.Exception ex ) {
                Log.i("Unity", "error getting currentActivity: " + ex.getMessage());
            }
        }

        // if failed use reference if we have one
        return _activity;
    }

    // return true if this user has previously successfully logged in
    public boolean hasPreviousSignIn() {
        return com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(getActivity()) != null;
    }

    // initialize sign in with google sdk - returns true if user has previously logged in while on this device
    public boolean initialize(String webClientId) {
        if ( _googleClient == null ) {

            // The same webClientId is used for both the ID token and the server auth code. The
            // client is kept after the first call, so a later call with another ID changes
            // nothing.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestId()
                    .requestIdToken(webClientId)
                    .requestServerAuthCode(webClientId).build();

            _googleClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(getActivity(), gso);
        }

        return hasPreviousSignIn();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( _loginListener == null ) {
            Log.i("Unity", "GoogleSignIn.onActivityResult _loginListener is null");
            return;
        }

        try {
            Task<GoogleSignInAccount> signInTask = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data);
            // getResult(ApiException.class) rethrows a failed sign-in as ApiException, sending it
            // to the catch block.
            GoogleSignInAccount account = signInTask.getResult(ApiException.class);
            Log.i("Unity", "GoogleSignIn logged in successfully");
            // The first argument is the error message: empty on success, while on failure it is
            // the only filled value and the rest are empty strings.
            _loginListener.onLogin("", account.getId(), account.getIdToken(), account.getServerAuthCode(), account.getEmail(), account.getDisplayName());
        } catch (ApiException e) {
            Log.d("Unity", "GoogleSignIn failed: " + e.getMessage());
            _loginListener.onLogin(e.getMessage(), "", "", "", "", "");
        } finally {
            // Clearing in finally means each signIn gets at most one callback; a later result with
            // no new signIn is only logged above.
            _loginListener = null;
        }
    }

    public void signIn(IGoogleSignInListener listener) {
        _loginListener = listener;
        if (_loginListener == null) {
            Log.i("Unity", "GoogleSignIn.signIn _loginListener is null");
        }
        // Needs initialize to have built _googleClient first, because SignInActivity reads it as
        // soon as it is created.
        Intent signInIntent = new Intent(getActivity(), SignInActivity.class);
        getActivity().startActivity(signInIntent);
    }

    public void signOut() {
        _googleClient.signOut();
    }
}
