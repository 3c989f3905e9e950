/*
 * Waits for the app to leave the screen before changing its launcher icon: setNewIcon marks an
 * icon as pending, the started and stopped callbacks count visible activities, and the stop that
 * takes the count to zero applies it.
 */
package com.belbeza;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the launcher icon that IconSwapper.swapIcon asked for and applies it with
 * IconSwapper.doSwapIcon once, when the app's last started activity stops, so that switching the
 * launcher components does not disturb the running game.
 */
public class AppExitWatcher implements Application.ActivityLifecycleCallbacks {

    /** Full class name of the icon to apply; null stands for the default icon. */
    private String newIcon;
    private boolean pending = false;

    /**
     * Started activities. It begins at one: swapIcon registers the watcher from the game's
     * activity, which is on screen then.
     */
    private int startedActivities = 1;

    public void setNewIcon(String className) {
        this.newIcon = className;
        this.pending = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero so the count never goes negative; e.g. from 2, two stops give 1 then 0,
        // and only the second one swaps.
        this.startedActivities = Math.max(0, this.startedActivities - 1);
        if (this.startedActivities == 0 && this.pending) {
            // Cleared before the swap, so one request is applied once; a request made later waits
            // for the next time the count falls to zero.
            this.pending = false;
            IconSwapper.doSwapIcon(this.newIcon);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
