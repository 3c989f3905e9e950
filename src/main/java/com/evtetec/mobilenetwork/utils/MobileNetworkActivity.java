/*
 * Unity host activity that attaches itself to the shared singletons in onCreate and then forwards
 * each lifecycle callback to the PluginManager. It also reports focus, low memory and orientation
 * to Unity. onCreate relies on MobileNetworkApplication.onCreate having already built the
 * EnvironmentManager instance and the PluginManager, since it reads both without null checks. Each
 * newly created activity replaces the static instance.
 */
package com.evtetec.mobilenetwork.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import m.i.n.i;

public class MobileNetworkActivity extends UnityPlayerActivity {
    protected static MobileNetworkActivity mInstance;
    protected EnvironmentManager mEnvironmentManager;
    protected DMOLogger mLogger = new DMOLogger();
    protected MobileNetworkApplication mApplication;
    protected BuildSettings mBuildSettings;
    protected PluginManager mPluginManager;

    public static MobileNetworkActivity getInstance() {
        return mInstance;
    }

    /**
     * Sends the current orientation to the Unity object AppController as PORTRAIT or LANDSCAPE.
     */
    protected void deviceOrientationEvent() {
        Context context = getApplicationContext();
        int orientation = context.getResources().getConfiguration().orientation;
        // Every orientation other than portrait is reported as LANDSCAPE.
        String orientationString = orientation == Configuration.ORIENTATION_PORTRAIT ? "PORTRAIT" : "LANDSCAPE";
        if (orientationString != "") {
            UnityPlayer.UnitySendMessage("AppController", "DeviceOrientationChange", orientationString);
        }
    }

    public void exitApp() {
        this.mLogger.logInfo("==== MobileNetworkActivity exitApp");
        finish();
    }

    /**
     * Delegates to the application's init, which only writes log lines.
     */
    public void init() {
        this.mApplication.init();
    }

    /**
     * The log level defaults to 15 (ERROR, WARN, INFO and DEBUG) when build settings have no
     * entry; mBuildSettings must be set before this runs.
     */
    protected void initLogger() {
        this.mLogger.setTag(getClass().getSimpleName());
        this.mLogger.setLogLevel(this.mBuildSettings.getInt("mobilenetwork.logger.logLevel", 15));
    }

    @Override // com.unity3d.player.UnityPlayerActivity, android.app.Activity
    public void onActivityResult(int requestCode, int resultCode, Intent results) {
        // Plugins see the result first, and the base class handles it only when PluginManager
        // returns false.
        if (!this.mPluginManager.onActivityResult(requestCode, resultCode, results)) {
            super.onActivityResult(requestCode, resultCode, results);
        }
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mLogger.logInfo("==== MobileNetworkActivity onConfigurationChanged");
        this.mPluginManager.onConfigurationChanged(newConfig);
        setOrientation();
    }

    @Override // com.unity3d.player.UnityPlayerActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first in onCreate, before the instance is published and before the base class
        // setup.
        i.onCreate(this);
        mInstance = this;
        this.mApplication = (MobileNetworkApplication) getApplication();
        this.mEnvironmentManager = EnvironmentManager.getInstance();
        this.mEnvironmentManager.setActivity(this);
        this.mBuildSettings = EnvironmentManager.getInstance().getBuildSettings();
        this.mPluginManager = this.mApplication.getPluginManager();
        // Any existing Unity player is quit and dropped before super.onCreate runs.
        if (this.mUnityPlayer != null) {
            this.mUnityPlayer.quit();
            this.mUnityPlayer = null;
        }
        // Called before super.onCreate, so later log calls use the configured tag and level.
        initLogger();
        super.onCreate(savedInstanceState);
        // The plugin manager receives this activity before its onCreate callback.
        this.mPluginManager.setActivity(this);
        this.mPluginManager.onCreate(savedInstanceState);
        setOrientation();
        this.mLogger.logInfo("====================== Exit Activity OnCreate!");
    }

    @Override // com.unity3d.player.UnityPlayerActivity, android.app.Activity
    public void onDestroy() {
        this.mLogger.logInfo("==== MobileNetworkActivity onDestroy");
        this.mPluginManager.onDestroy();
        // Application shutdown runs before the base class tears down.
        this.mApplication.shutdown();
        super.onDestroy();
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onLowMemory() {
        this.mLogger.logInfo("==== MobileNetworkActivity onConfigurationChanged");
        // Plugins are notified before the low-memory event goes to Unity.
        this.mPluginManager.onLowMemory();
        this.mEnvironmentManager.onLowMemory();
    }

    @Override // com.unity3d.player.UnityPlayerActivity, android.app.Activity
    public void onPause() {
        this.mLogger.logInfo("==== MobileNetworkActivity onPause");
        // Base class handling comes first here, as in the other lifecycle forwarders, and plugins
        // follow.
        super.onPause();
        this.mPluginManager.onPause();
    }

    @Override // com.unity3d.player.UnityPlayerActivity, android.app.Activity
    protected void onRestart() {
        this.mLogger.logInfo("==== MobileNetworkActivity onRestart");
        super.onRestart();
        this.mPluginManager.onRestart();
    }

    @Override // com.unity3d.player.UnityPlayerActivity, android.app.Activity
    public void onResume() {
        this.mLogger.logInfo("==== MobileNetworkActivity onResume");
        super.onResume();
        this.mPluginManager.onResume();
        // Orientation is sent to Unity again on resume and on configuration change.
        setOrientation();
    }

    @Override // com.unity3d.player.UnityPlayerActivity, android.app.Activity
    protected void onStart() {
        this.mLogger.logInfo("==== MobileNetworkActivity onStart");
        super.onStart();
        this.mPluginManager.onStart();
    }

    @Override // com.unity3d.player.UnityPlayerActivity, android.app.Activity
    public void onStop() {
        this.mLogger.logInfo("==== MobileNetworkActivity onStop");
        super.onStop();
        this.mPluginManager.onStop();
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mPluginManager.onWindowFocusChanged(hasFocus);
        this.mEnvironmentManager.onFocusChanged(hasFocus);
    }

    protected void setOrientation() {
        deviceOrientationEvent();
    }
}
