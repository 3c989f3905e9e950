/*
 * Collects a message's keys in one map, filled by the constructor and by subclasses, and writes
 * that map with Gson.
 */
package com.belbeza.gs.plugin.core.context;

import com.belbeza.gs.plugin.core.json.JSONSerializable;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * A message to the game: the subclasses fill Message, which is written as one JSON object
 * together with the data and the message text.
 */
public class PluginMessage {
    private static final Gson gson = new Gson();

    protected final Map<String, Object> Message = new HashMap<>();

    public PluginMessage(JSONSerializable data, String message) {
        if (data != null) {
            // The data's JSON is parsed back into a tree so it is nested as an object rather than
            // written as a quoted string.
            this.Message.put("Data", JsonParser.parseString(data.toJson()));
        }
        if (message != null) {
            this.Message.put("Message", message);
        }
    }

    public String toJson() {
        return gson.toJson(this.Message);
    }
}
