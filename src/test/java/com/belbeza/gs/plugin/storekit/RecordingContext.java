/*
 * Plays the game's side as an IPluginContext. It keeps every event and log a plug-in sends, in
 * arrival order, and lets a test read the events of one name as JSON once the main looper has been
 * drained.
 */
package com.belbeza.gs.plugin.storekit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belbeza.gs.plugin.core.context.IPluginContext;
import com.belbeza.gs.plugin.core.context.PluginEvent;
import com.belbeza.gs.plugin.core.context.PluginLog;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The game's side in tests: a Robolectric activity, and the events and logs a plug-in sends. */
class RecordingContext implements IPluginContext {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final List<PluginEvent> events = new ArrayList<>();
    final List<PluginLog> logs = new ArrayList<>();

    public Activity getActivity() {
        return activity;
    }

    public void event(PluginEvent event) {
        events.add(event);
    }

    public void log(PluginLog log) {
        logs.add(log);
    }

    /** Runs what the stores posted to the main looper, then gives the JSON of each event so named. */
    List<String> json(String name) {
        // Stores such as the Amazon stub answer through a Handler on the main looper, so their
        // events are missing until that looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = new ArrayList<>();
        for (PluginEvent e : events) {
            if (e.getEvent().equals(name)) {
                found.add(e.toJson());
            }
        }
        return found;
    }

    String last(String name) {
        List<String> found = json(name);
        // Gives an empty string when no such event arrived, so a contains check fails its
        // assertion instead of throwing.
        return found.isEmpty() ? "" : found.get(found.size() - 1);
    }
}
