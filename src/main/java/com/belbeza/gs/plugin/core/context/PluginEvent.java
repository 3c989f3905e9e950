/*
 * Builds a plugin message naming an event, kept in a field and under the "Event" key of the
 * inherited Message. The shorter constructors default data and message to null.
 */
package com.belbeza.gs.plugin.core.context;

import com.belbeza.gs.plugin.core.json.JSONSerializable;

public class PluginEvent extends PluginMessage {
    private String event;

    public PluginEvent(String event) {
        this(event, null);
    }

    public PluginEvent(String event, JSONSerializable data) {
        this(event, data, null);
    }

    public PluginEvent(String event, JSONSerializable data, String message) {
        super(data, message);

        // A null event is rejected, but only after the superclass constructor has already run with
        // the data and message.
        if (event == null)
            throw new IllegalArgumentException("Event cannot be null.");

        this.event = event;
        this.Message.put("Event", this.event);
    }

    public String getEvent() {
        return this.event;
    }
}
