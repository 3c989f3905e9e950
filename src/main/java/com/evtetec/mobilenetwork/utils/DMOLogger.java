/*
 * Wraps Android Log with a settable tag and a bitmask of enabled levels. ERROR, WARN, INFO and
 * DEBUG are single bits, and each log method writes only when its bit is set. The default mask ALL
 * has every bit set.
 */
package com.evtetec.mobilenetwork.utils;

import android.util.Log;

public class DMOLogger {
    private String m_tag = "MobileNetworkLogger";
    private int m_logLevel = ALL;
    public static final int ERROR = 1;
    public static final int WARN = 2;
    public static final int INFO = 4;
    public static final int DEBUG = 8;
    public static final int NONE = 0;
    public static final int ALL = Integer.MAX_VALUE;

    /**
     * True only when every bit in flag is set; for a combined flag such as ERROR|WARN, both bits
     * must be on.
     */
    private boolean logLevelFlagSet(int flag) {
        if ((this.m_logLevel & flag) != flag) {
            return false;
        }
        return true;
    }

    private boolean shouldLogMessage(int flag) {
        return logLevelFlagSet(flag);
    }

    public void disableLogLevel(int level) {
        if (logLevelFlagSet(level)) {
            // Clears bits only when all of them are set: mask 15 with DEBUG gives 7, but mask 5
            // with level 3 stays 5.
            this.m_logLevel &= ~level;
        }
    }

    public void enableLogLevel(int level) {
        this.m_logLevel |= level;
    }

    public void logDebug(String message) {
        if (!shouldLogMessage(DEBUG)) {
            return;
        }
        Log.d(this.m_tag, message);
    }

    public void logError(String message) {
        if (!shouldLogMessage(ERROR)) {
            return;
        }
        Log.e(this.m_tag, message);
    }

    public void logInfo(String message) {
        if (!shouldLogMessage(INFO)) {
            return;
        }
        Log.i(this.m_tag, message);
    }

    public void logWarn(String message) {
        if (!shouldLogMessage(WARN)) {
            return;
        }
        Log.w(this.m_tag, message);
    }

    /**
     * Replaces the whole mask; 15 enables the four levels and 0 (NONE) silences all of them.
     */
    public void setLogLevel(int level) {
        this.m_logLevel = level;
    }

    public void setTag(String m_tag) {
        this.m_tag = m_tag;
    }
}
