/*
 * Resolves a MAIN/LAUNCHER intent within the app's own package, loads the class the entry points
 * at by name, and drives it to resumed. Output goes only to standard out, so this fails only if
 * the launcher entry or its class cannot be found.
 */
package com.evtetec.mobilenetwork.utils;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: the README's start command. Starts the app from the manifest as the launcher does
 * (application, then the launcher activity through create, start and resume) and prints what
 * reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity gives null when no activity in the package matches, and the lines below
        // would then throw NullPointerException.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        System.out.println("Application: " + app.getClass().getName() + ", SKU " + EnvironmentManager.getInstance().getSKU());
        System.out.println("Launcher: " + launcher.activityInfo.name + " -> " + launcher.activityInfo.targetActivity);
        // targetActivity is set only for an activity-alias. For a plain launcher activity it is
        // null and Class.forName throws, while asSubclass throws ClassCastException for a class
        // that is not an Activity.
        Class<? extends android.app.Activity> activity = Class.forName(launcher.activityInfo.targetActivity).asSubclass(android.app.Activity.class);
        Robolectric.buildActivity(activity, launch).create().start().resume();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println(item.msg);
        }
    }
}
