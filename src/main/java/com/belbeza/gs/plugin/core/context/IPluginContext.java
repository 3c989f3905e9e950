/*
 * The plug-ins' only link to the game: they take the activity from it and send events and logs
 * through it.
 */
package com.belbeza.gs.plugin.core.context;

import android.app.Activity;

/**
 * What the game hands a plug-in: its activity, and where events and logs go.
 */
public interface IPluginContext {
    Activity getActivity();

    void event(PluginEvent event);

    void log(PluginLog log);
}
