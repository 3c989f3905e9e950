/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which is not rebuilt
 * here. UnitySendMessage writes each message to logcat under the tag "Unity", so that a run can
 * read what reached the game's scripts.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "/" + method + ": " + message);
    }

    /**
     * This is empty, while Unity's quit shuts the engine down.
     */
    public void quit() {
    }
}
