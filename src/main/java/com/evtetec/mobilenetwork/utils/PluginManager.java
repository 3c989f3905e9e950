/*
 * Creates plugins by reflection from a JSON manifest and relays each activity callback to every
 * created plugin in manifest order. initPlugins must run first, because the callbacks reach only
 * plugins already in mPlugins, and a second call appends another set. A broken manifest creates
 * nothing, while a broken entry only skips that class.
 */
package com.evtetec.mobilenetwork.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates the plugins that the manifest JSON {"Plugins": ["full.class.Name", ...]} names and
 * hands every activity callback on to each of them.
 */
public class PluginManager {
    protected Application mApplication;
    protected BuildSettings mBuildSettings;
    protected DMOLogger mLogger = new DMOLogger();
    /**
     * Holds only plugins whose construction and init both succeeded; it starts empty, so callbacks
     * before initPlugins do nothing.
     */
    protected List<Plugin> mPlugins = new ArrayList<>();

    public PluginManager(Application application, BuildSettings buildSettings) {
        this.mApplication = application;
        this.mBuildSettings = buildSettings;
        this.mLogger.setTag(getClass().getSimpleName());
    }

    public void initPlugins(String pluginManifestJson) {
        JSONArray names;
        try {
            // Text that is not JSON, or has no Plugins array, is logged and leaves mPlugins
            // untouched.
            names = new JSONObject(pluginManifestJson).getJSONArray("Plugins");
        } catch (Exception e) {
            this.mLogger.logError("Invalid plugin manifest: " + e);
            return;
        }
        for (int i = 0; i < names.length(); i++) {
            String className = names.optString(i);
            try {
                // Needs an accessible no-argument constructor; a missing class, a type that is not
                // a Plugin, or a failing constructor lands in the catch below and that entry is
                // skipped.
                Plugin plugin = (Plugin) Class.forName(className).getDeclaredConstructor().newInstance();
                // init runs before add, so a plugin whose init throws is logged and never receives
                // callbacks.
                plugin.init(this.mApplication, this.mBuildSettings);
                this.mPlugins.add(plugin);
            } catch (Exception e) {
                this.mLogger.logError("Could not create plugin " + className + ": " + e);
            }
        }
    }

    public void setActivity(Activity activity) {
        for (Plugin plugin : this.mPlugins) {
            plugin.setActivity(activity);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (Plugin plugin : this.mPlugins) {
            // |= keeps calling every plugin even after one has handled the result; plugins
            // answering false, true, false give true.
            handled |= plugin.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (Plugin plugin : this.mPlugins) {
            plugin.onConfigurationChanged(newConfig);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        for (Plugin plugin : this.mPlugins) {
            plugin.onCreate(savedInstanceState);
        }
    }

    public void onDestroy() {
        for (Plugin plugin : this.mPlugins) {
            plugin.onDestroy();
        }
    }

    public void onLowMemory() {
        for (Plugin plugin : this.mPlugins) {
            plugin.onLowMemory();
        }
    }

    public void onPause() {
        for (Plugin plugin : this.mPlugins) {
            plugin.onPause();
        }
    }

    public void onRestart() {
        for (Plugin plugin : this.mPlugins) {
            plugin.onRestart();
        }
    }

    public void onResume() {
        for (Plugin plugin : this.mPlugins) {
            plugin.onResume();
        }
    }

    public void onStart() {
        for (Plugin plugin : this.mPlugins) {
            plugin.onStart();
        }
    }

    public void onStop() {
        for (Plugin plugin : this.mPlugins) {
            plugin.onStop();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (Plugin plugin : this.mPlugins) {
            plugin.onWindowFocusChanged(hasFocus);
        }
    }
}
