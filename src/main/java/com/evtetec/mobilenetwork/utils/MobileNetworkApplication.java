/*
 * Application entry point that builds the EnvironmentManager singleton, and with it the decrypted
 * build settings. It then configures its logger from those settings, creates the PluginManager and
 * initialises plugins from the SKU's plugin manifest JSON. The activity later fetches this same
 * PluginManager and calls init and shutdown, which only write log lines.
 */
package com.evtetec.mobilenetwork.utils;

import android.app.Application;

public class MobileNetworkApplication extends Application {
    protected EnvironmentManager mEnvironmentManager;
    protected DMOLogger mLogger = new DMOLogger();
    protected PluginManager mPluginManager;
    protected BuildSettings mBuildSettings;

    public PluginManager getPluginManager() {
        return this.mPluginManager;
    }

    public void init() {
        this.mLogger.logInfo("====================== Start MobileNetworkApplication init for platform: " + EnvironmentManager.getInstance().getSKU());
        this.mLogger.logInfo("====================== Exit MobileNetworkApplication init!");
    }

    protected void initLogger() {
        this.mLogger.setTag(getClass().getSimpleName());
        this.mLogger.setLogLevel(this.mBuildSettings.getInt("mobilenetwork.logger.logLevel", 15));
    }

    @Override // android.app.Application
    public void onCreate() {
        // Logged before initLogger, so this message uses the logger's default tag and full level
        // mask.
        this.mLogger.logInfo("====================== Start MobileNetworkApplication onCreate!");
        // Must come before the settings or SKU are read, because getInstance returns null until
        // now.
        EnvironmentManager.createInstance(this);
        this.mEnvironmentManager = EnvironmentManager.getInstance();
        this.mBuildSettings = EnvironmentManager.getInstance().getBuildSettings();
        initLogger();
        this.mPluginManager = new PluginManager(this, this.mBuildSettings);
        // The manifest JSON is the string read from build settings in EnvironmentManager's
        // constructor.
        this.mPluginManager.initPlugins(this.mEnvironmentManager.getSKUPluginManifestJson());
        this.mLogger.logInfo("====================== Exit MobileNetworkApplication onCreate!");
    }

    public void shutdown() {
        this.mLogger.logInfo("====================== Start MobileNetworkApplicaion shutdown!!");
        this.mLogger.logInfo("====================== Exit MobileNetworkApplicaion shutdown!!");
    }
}
