/*
 * Stand-in for the Unity engine's activity (com.unity3d.player.UnityPlayerActivity): it makes
 * the player in onCreate, which sets UnityPlayer.currentActivity, and has the lifecycle methods
 * that the app's activity overrides. It renders nothing.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mUnityPlayer = new UnityPlayer(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        this.mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Unity's activity also pauses and resumes the player in onPause and onResume; these stubs
        // only call Activity.
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
