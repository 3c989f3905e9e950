/*
 * Base class for plugins that receive the host's lifecycle events. init stores the application and
 * build settings, sets up the logger from those settings and records the subclass's simple name.
 * Each lifecycle hook here only logs that name and the event, for subclasses to override. The
 * activity is set separately through setActivity and is null until then.
 */
package com.evtetec.mobilenetwork.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/*
 * Base Class for all plugins.
 */

public class Plugin {
    protected final String BUILD_SETTING_DEFAULT_LOG_LEVEL = "mobilenetwork.logger.logLevel";
    protected final String BUILD_SETTING_DEFAULT_LOG_TO_ANDORID = "mobilenetwork.logger.logToAndroid";

    protected Application mApplication = null;
    protected Activity mActivity = null;
    protected BuildSettings mBuildSettings = null;
    protected DMOLogger mLogger = new DMOLogger();
    /**
     * Name used in log lines until init replaces it with the subclass's simple name.
     */
    private String mClassName = "MobileNetworkPlugin";

    private void initLogger() {
        mLogger.setTag(this.getClass().getSimpleName());
        // Tags log lines with the runtime subclass name. The level comes from build settings, with
        // 0b1111 passed as the default argument. mBuildSettings must already be set, which init
        // does just before this call.
        mLogger.setLogLevel(mBuildSettings.getInt(BUILD_SETTING_DEFAULT_LOG_LEVEL, 0b1111));
    }

    public Plugin() {}

    public Activity getActivity() {
        return mActivity;
    }

    public Application getApplication() {
        return mApplication;
    }

    public DMOLogger getLogger() {
        return mLogger;
    }

    public void init(Application application, BuildSettings buildSettings) {
        mApplication = application;
        mBuildSettings = buildSettings;

        // The logger is configured before the first logInfo below, so that message uses the new
        // tag and level.
        initLogger();

        mClassName = this.getClass().getSimpleName();
        mLogger.logInfo(String.format("=== Initializing %s", mClassName));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        mLogger.logInfo(String.format("=== %s %s", mClassName, "onActivityResult"));
        // The base version handles nothing and returns false after logging.
        return false;
    }
    public void onConfigurationChanged(Configuration newConfig) {
        mLogger.logInfo(String.format("=== %s %s", mClassName, "onConfigurationChanged"));
    }
    public void onCreate(Bundle savedInstanceState) {
        mLogger.logInfo(String.format("=== %s %s", mClassName, "onCreate"));
    }
    public void onDestroy() {
        mLogger.logInfo(String.format("=== %s %s", mClassName, "onDestroy"));
    }
    public void onLowMemory() {
        mLogger.logInfo(String.format("=== %s %s", mClassName, "onLowMemory"));
    }
    public void onNewIntent(Intent intent) {
        mLogger.logInfo(String.format("=== %s %s", mClassName, "onNewIntent"));
    }
    public void onPause() {
        mLogger.logInfo(String.format("=== %s %s", mClassName, "onPause"));
    }
    public void onRestart() {
        mLogger.logInfo(String.format("=== %s %s", mClassName, "onRestart"));
    }
    public void onResume() {
        mLogger.logInfo(String.format("=== %s %s", mClassName, "onResume"));
    }
    public void onStart() {
        mLogger.logInfo(String.format("=== %s %s", mClassName, "onStart"));
    }
    public void onStop() {
        mLogger.logInfo(String.format("=== %s %s", mClassName, "onStop"));
    }
    public void onWindowFocusChanged(boolean hasFocus) {
        mLogger.logInfo(String.format("=== %s %s", mClassName, "onWindowFocusChanged"));
    }
    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
