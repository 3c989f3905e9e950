/*
 * Builds a plugin message tagged with a numeric callback id, kept in a field and under the
 * "CallbackId" key of the inherited Message. The shorter constructors pass null data and message
 * to the full one.
 */
package com.belbeza.gs.plugin.core.context;

import com.belbeza.gs.plugin.core.json.JSONSerializable;

public class PluginCallback extends PluginMessage {
    private long callbackId;

    public PluginCallback(long callbackId) {
        this(callbackId, null, null);
    }

    public PluginCallback(long callbackId, JSONSerializable data) {
        this(callbackId, data, null);
    }

    public PluginCallback(long callbackId, JSONSerializable data, String message) {
        super(data, message);

        this.callbackId = callbackId;
        this.Message.put("CallbackId", this.callbackId);
    }

    public long getCallbackId() {
        return this.callbackId;
    }
}
