/*
 * Switches the launcher icon by enabling one activity component of the package and disabling the
 * others. swapIcon only registers an AppExitWatcher once as a lifecycle callback on the
 * application and passes it the full class name. doSwapIcon is the step that changes component
 * states through PackageManager, and getEnabledIcon reads the package's activity list back. All
 * three use one Activity cached from UnityPlayer.currentActivity.
 */
package com.belbeza;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Field;

public class IconSwapper
{
    /**
     * Created lazily by swapIcon and reused, so the callback is registered with the application at
     * most once.
     */
    static AppExitWatcher appExitWatcher = null;
    static Activity activity = null;

    public static void swapIcon(String classNameTail)
    {
        if(appExitWatcher == null) {
            appExitWatcher = new AppExitWatcher();
            getActivity().getApplication().registerActivityLifecycleCallbacks(appExitWatcher);
        }
        // className can be null to set to default
        String completeClassName = classNameTail == null ? null : getActivity().getPackageName() + "." + classNameTail;
        appExitWatcher.setNewIcon(completeClassName);
    }

    public static void doSwapIcon(String className) {
        final Activity activity = getActivity();

        // set new icon, if one specified
        PackageManager pm = activity.getPackageManager();
        // With null nothing is enabled here; the default main activity is enabled in the next step
        // instead.
        if(className != null) {
            pm.setComponentEnabledSetting(
                    new ComponentName(activity, className),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
        final int ENABLED = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        final int DISABLED = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        try {
            // set/clear unity main activity to distinguish real default activity
            // flags set so killing activities is not allowed later
            // to see which activity is enabled do adb shell dumpsys package <package_name> | grep <activity_name>
            String mainActivityClassName = "com.unity3d.player.UnityPlayerActivity";
            // The main activity is enabled only when no icon class is given and disabled
            // otherwise, so the chosen alias and it are never both switched on by this method.
            // DONT_KILL_APP keeps the process running through each state change.
            pm.setComponentEnabledSetting(
                    new ComponentName(activity, mainActivityClassName),
                    className == null ? ENABLED : DISABLED,
                    PackageManager.DONT_KILL_APP);

            final String packageName = activity.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = pi.activities;

            // for all activities in this package, enable/disable them as appropriate given the inputs of this method
            // DISABLED activities mean those other icons that we don't want running
            // essentially the desired icon and main default activity should be the only ENABLED components
            if(activities != null) {
                final String packageNamePrefix = packageName + ".";
                for (ActivityInfo ai : activities) {
                    final String name = ai.name;
                    // Only activities named under the package prefix are touched; the main
                    // activity's name is outside that prefix and is skipped. Example: in package
                    // com.x with className com.x.IconB, com.x.IconA is disabled and com.x.IconB is
                    // left enabled. className is the full name, so the equals test matches ai.name
                    // directly.
                    if (name.startsWith(packageNamePrefix)) {
                        if (!name.equals(className)) {
                            pm.setComponentEnabledSetting(
                                    new ComponentName(activity, name),
                                    DISABLED,
                                    PackageManager.DONT_KILL_APP);
                        }
                    }
                }
            }
        }
        catch(PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }
    }

    public static String getEnabledIcon() {
        try {
            Activity activity = getActivity();
            PackageManager pm = activity.getPackageManager();
            final String packageName = activity.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = pi.activities;
            if(activities != null) {
                final String packageNamePrefix = packageName + ".";
                for (ActivityInfo ai : activities) {
                    final String name = ai.name;
                    if (name.startsWith(packageNamePrefix)) {
                        // Returns the part after the prefix for the first matching activity in the
                        // order PackageManager lists them, e.g. com.x.IconB gives IconB. Returns
                        // null when none match or the package lookup fails.
                        return name.substring(packageNamePrefix.length());
                    }
                }
            }
        }
        catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
         return null;
    }

    static Activity getActivity() {
        // The first non-null activity is cached for later calls; a null result leaves the cache
        // empty, so the next call tries again.
        if(activity == null) {
            try {
                Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                Field unityPlayerActivityField = unityPlayerClass.getField("currentActivity");

                activity = (Activity) unityPlayerActivityField.get(unityPlayerClass);
                if (activity == null) {
                    Log.e("Unity", "Something has gone terribly wrong. The Unity Activity does not exist. This could be due to a low memory situation");
                }
            } catch (java.lang.Exception ex) {
                Log.i("Unity", "error getting currentActivity: " + ex.getMessage());
            }
        }
        return activity;
    }
}
