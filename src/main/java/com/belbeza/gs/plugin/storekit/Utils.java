/*
 * Static helpers for the storekit plugin. They split lists into fixed-size chunks, copy product
 * ids out of a product map, run work on the Android main thread, and check whether either Google
 * Play Store package is installed and enabled, recording what they find on an analytics probe.
 */
package com.belbeza.gs.plugin.storekit;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.belbeza.gs.plugin.core.context.IPluginContext;
import com.belbeza.gs.plugin.core.context.PluginLog;
import com.belbeza.gs.plugin.storekit.models.StorekitProductType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Utils {
    public static final String EMPTY_STRING = "";

    /**
     * length must be positive. For example, 5 items with length 2 give the ranges [0,2), [2,4) and
     * [4,5), and an empty list gives no partitions. Each chunk is a subList view backed by the
     * input list.
     */
    public static <T> List<List<T>> getPartitions(List<T> list, int length)
    {
        List<List<T>> partitions = new ArrayList<List<T>>();
        for (int i = 0; i < list.size(); i += length)
            partitions.add(list.subList(i, Math.min(i + length, list.size())));

        return partitions;
    }

    public static List<String> getSkuListFromProducts(Map<String,StorekitProductType> productList) {
        // Returns a copy of the map's keys in the map's iteration order, which for a HashMap is
        // unspecified.
        return new ArrayList<>(productList.keySet());
    }

    private static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // On API 33 and later the PackageInfoFlags overload is used, and older releases use
            // the int-flag overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
            } else {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            }
            if (packageInfo == null || packageInfo.applicationInfo == null) {
                return false;
            }

            return packageInfo.applicationInfo.enabled;
        } catch (Exception e) {
            // An uninstalled package makes getPackageInfo throw NameNotFoundException, which lands
            // here as false.
            return false;
        }
    }

    public static void runOnMainThread(Runnable task) {
        // Runs the task inline when already on the main thread; otherwise it posts it, so it runs
        // later and the call returns at once.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static void validateGooglePlayStore(IPluginContext pluginContext, IAnalyticsProbe probe) {
        probe.enterContext("validateGooglePlayStore", () -> {
            validateInstallation(pluginContext, probe);
        });
    }

    private static void validateInstallation(IPluginContext pluginContext, IAnalyticsProbe probe) {
        try {
            PackageManager packageManager = pluginContext.getActivity().getPackageManager();
            // Both package names are checked, and both results are recorded on the probe. The
            // warning is logged only when neither package is installed and enabled.
            boolean isOldStoreInstalled = isPackageInstalled(packageManager, "com.google.market");
            probe.set("oldStoreInstalled", isOldStoreInstalled);
            boolean isNewStoreInstalled = isPackageInstalled(packageManager, "com.android.vending");
            probe.set("newStoreInstalled", isNewStoreInstalled);
            if (!isOldStoreInstalled && !isNewStoreInstalled) {
                pluginContext.log(new PluginLog(PluginLog.LogSeverity.WARN, "No valid Google Play Store installation detected."));
            }
        } catch (Exception e) {
            // Failures such as a missing activity or package manager are logged as a warning, and
            // the exception message is stored on the probe.
            pluginContext.log(new PluginLog(PluginLog.LogSeverity.WARN, "Error while trying to validate Google Play Store installation."));
            probe.set("storeInstallationException", e.getMessage());
        }
    }
}
