/*
 * Gives each event payload a toJson that writes its fields through one shared Gson instance;
 * subclasses may override it.
 */
package com.belbeza.gs.plugin.core.json;

import com.google.gson.Gson;

/**
 * Something the plug-ins hand to the game as JSON. By default Gson writes the object's own fields.
 */
public abstract class JSONSerializable {
    private static final Gson gson = new Gson();

    public String toJson() {
        return gson.toJson(this);
    }
}
