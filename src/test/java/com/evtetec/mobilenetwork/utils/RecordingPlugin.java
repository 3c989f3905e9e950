/*
 * A Plugin that appends one line per callback to a shared list, so a test can compare the exact
 * call order, including the focus flag and request code.
 */
package com.evtetec.mobilenetwork.utils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** A plugin that a test's manifest names; it records each call it gets. */
public class RecordingPlugin extends Plugin {
    /**
     * This list is static and shared by every instance and test, so a test must clear it before
     * driving a lifecycle.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Calls super first so the base Plugin still receives the activity.
     */
    @Override public void setActivity(android.app.Activity activity) { super.setActivity(activity); calls.add("setActivity"); }
    @Override public void onCreate(Bundle state) { calls.add("onCreate"); }
    @Override public void onStart() { calls.add("onStart"); }
    @Override public void onResume() { calls.add("onResume"); }
    @Override public void onPause() { calls.add("onPause"); }
    @Override public void onStop() { calls.add("onStop"); }
    @Override public void onRestart() { calls.add("onRestart"); }
    @Override public void onDestroy() { calls.add("onDestroy"); }
    @Override public void onLowMemory() { calls.add("onLowMemory"); }
    @Override public void onWindowFocusChanged(boolean hasFocus) { calls.add("onWindowFocusChanged " + hasFocus); }
    @Override public void onConfigurationChanged(Configuration config) { calls.add("onConfigurationChanged"); }

    /**
     * Records the request code and returns true for every request.
     */
    @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode);
        return true;
    }
}
