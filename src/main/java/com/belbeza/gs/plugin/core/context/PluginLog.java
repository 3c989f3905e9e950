/*
 * Builds a plugin message for one log entry: the severity and, when a Throwable is given, its
 * message and stack trace are added to the inherited Message beside the data and text passed to
 * the superclass. Every constructor funnels into the four-argument one, which rejects a null
 * severity or message.
 */
package com.belbeza.gs.plugin.core.context;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.belbeza.gs.plugin.core.json.JSONSerializable;

public class PluginLog extends PluginMessage {
    private LogSeverity severity;
    private Throwable throwable;

    public PluginLog(LogSeverity severity, String message) {
        this(severity, message, null, null);
    }

    public PluginLog(LogSeverity severity, String message, JSONSerializable data) {
        this(severity, message, data, null);
    }

    public PluginLog(LogSeverity severity, String message, JSONSerializable data, Throwable throwable) {
        super(data, message);

        if (severity == null)
            throw new IllegalArgumentException("Severity cannot be null.");

        if (message == null)
            throw new IllegalArgumentException("Message cannot be null.");

        this.severity = severity;
        this.throwable = throwable;

        this.Message.put("Severity", this.severity);

        // The Exception and StackTrace keys exist only when a throwable is present;
        // Log.getStackTraceString renders the whole trace as text.
        if (throwable != null) {
            this.Message.put("Exception", throwable.getMessage());
            this.Message.put("StackTrace", Log.getStackTraceString(throwable));
        }
    }

    public PluginLog(LogSeverity severity, String message, Throwable exception) {
        this(severity, message, null, exception);
    }

    public LogSeverity getSeverity() {
        return this.severity;
    }

    public Throwable getThrowable() {
        return this.throwable;
    }

    /**
     * The SerializedName values make Gson write each severity as its Android log priority digit,
     * e.g. WARN as "5", the same number getValue returns.
     */
    public enum LogSeverity {
        @SerializedName("2") VERBOSE(2),
        @SerializedName("3") DEBUG(3),
        @SerializedName("4") INFO(4),
        @SerializedName("5") WARN(5),
        @SerializedName("6") ERROR(6),
        @SerializedName("7") ASSERT(7);

        private final int value;
        LogSeverity(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
}
