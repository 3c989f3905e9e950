/*
 * Serializes PluginEvent, PluginLog and PluginCallback to JSON and reads fields back through Gson,
 * and checks that a null event name, severity or log message is refused. Item is a
 * JSONSerializable whose sku shows Data written as a nested object.
 */
package com.belbeza.gs.plugin.core.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.belbeza.gs.plugin.core.json.JSONSerializable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginMessageTest {
    static class Item extends JSONSerializable {
        String sku = "gem";
    }

    private static JsonObject json(PluginMessage message) {
        return JsonParser.parseString(message.toJson()).getAsJsonObject();
    }

    @Test
    public void messagesCarryTheirFieldsIntoJson() {
        JsonObject event = json(new PluginEvent("Bought", new Item(), "ok"));
        assertEquals("Bought", event.get("Event").getAsString());
        assertEquals("ok", event.get("Message").getAsString());
        assertEquals("gem", event.getAsJsonObject("Data").get("sku").getAsString());

        JsonObject log = json(new PluginLog(PluginLog.LogSeverity.WARN, "careful",
            new IllegalStateException("boom")));
        // WARN is written as the string 5.
        assertEquals("5", log.get("Severity").getAsString());
        assertEquals("careful", log.get("Message").getAsString());
        assertEquals("boom", log.get("Exception").getAsString());
        // The exception's message and stack trace are both written; the trace holds the
        // exception's class and message.
        assertTrue(log.get("StackTrace").getAsString().contains("IllegalStateException: boom"));
        // A log without an exception leaves out the Exception key rather than writing null.
        assertFalse(json(new PluginLog(PluginLog.LogSeverity.INFO, "m")).has("Exception"));

        JsonObject callback = json(new PluginCallback(42, new Item()));
        assertEquals(42, callback.get("CallbackId").getAsLong());
        assertEquals("gem", callback.getAsJsonObject("Data").get("sku").getAsString());
        // A callback has no Message key.
        assertFalse(callback.has("Message"));
    }

    @Test
    public void nullEventSeverityOrMessageIsRefused() {
        // The constructors do the null checks, so a bad message never gets as far as toJson.
        assertThrows(IllegalArgumentException.class, () -> new PluginEvent(null));
        assertThrows(IllegalArgumentException.class, () -> new PluginLog(null, "m"));
        assertThrows(IllegalArgumentException.class, () -> new PluginLog(PluginLog.LogSeverity.INFO, null));
    }
}
