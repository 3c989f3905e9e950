/*
 * Static logging facade that formats messages, writes them to Android logcat under a tag and
 * forwards each as a PluginLog to the plugin context once one is set. Before initialize, every
 * message goes to logcat; afterwards only those at or above the minimum severity do, while the
 * context receives all of them. The two-argument initialize also replaces the tag and reads the
 * minimum from manifest meta-data.
 */
package com.belbeza.gs.plugin.core.logger;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.belbeza.gs.plugin.core.context.IPluginContext;
import com.belbeza.gs.plugin.core.context.PluginLog;

public class Logger {
    private static IPluginContext _context = null;
    private static String _tag = "GS Plugin Core";
    /**
     * Compared against LogSeverity values 2 to 7; only the two-argument initialize changes it.
     */
    private static int _minimumLogSeverity = PluginLog.LogSeverity.ERROR.getValue();

    public static void initialize(final IPluginContext context) {
        _context = context;
    }

    public static void initialize(final IPluginContext context, final String tag) {
        initialize(context);

        _tag = tag;
        // Tags of 24 characters or more are cut to their first 23, matching the tag length limit
        // of older Android releases.
        if (tag.length() >= 24) {
            _tag = _tag.substring(0, 23);
        }

        // Runs after _context is set, so the debug or error call made while reading the meta-data
        // is already forwarded to the context, while logcat still filters it by the old minimum.
        _minimumLogSeverity = getMinimumLogSeverityFromMetaData(context.getActivity());
    }

    public static void error(final String message) {
        error(message, null, null);
    }

    public static void error(final String message, Object... args) {
        error(message, null, args);
    }

    public static void error(final String message, final Throwable exception, Object... args) {
        // When args is null, as from the single-argument overloads, the message is used
        // unformatted so a literal % is not parsed; otherwise String.format applies, e.g. ("id
        // %d", 7) gives "id 7".
        final String formattedMessage = args != null ? String.format(message, args) : message;
        log(PluginLog.LogSeverity.ERROR, formattedMessage, exception);
    }

    public static void warn(final String message) {
        warn(message, null, null);
    }

    public static void warn(final String message, Object... args) {
        warn(message, null, args);
    }

    public static void warn(final String message, final Throwable exception, Object... args) {
        final String formattedMessage = args != null ? String.format(message, args) : message;
        log(PluginLog.LogSeverity.WARN, formattedMessage, exception);
    }

    public static void info(final String message) {
        info(message, null, null);
    }

    public static void info(final String message, Object... args) {
        info(message, null, args);
    }

    public static void info(final String message, final Throwable exception, Object... args) {
        final String formattedMessage = args != null ? String.format(message, args) : message;
        log(PluginLog.LogSeverity.INFO, formattedMessage, exception);
    }

    public static void debug(final String message) {
        debug(message, null, null);
    }

    public static void debug(final String message, Object... args) {
        debug(message, null, args);
    }

    public static void debug(final String message, final Throwable exception, Object... args) {
        final String formattedMessage = args != null ? String.format(message, args) : message;
        log(PluginLog.LogSeverity.DEBUG, formattedMessage, exception);
    }

    public static void log(final PluginLog.LogSeverity severity, String message, final Throwable exception) {
        // With the default minimum 6, WARN (5) is skipped in logcat while ERROR (6) and ASSERT (7)
        // are written; without a context everything is written.
        if (_context == null || severity.getValue() >= _minimumLogSeverity) {
            nativeLog(severity, message, exception);
        }

        // The context gets every severity, independent of the minimum.
        if (_context != null) {
            PluginLog log = new PluginLog(severity, message, exception);
            _context.log(log);
        }
    }

    private static void nativeLog(final PluginLog.LogSeverity severity, String message, final Throwable exception) {
        switch (severity) {
            case VERBOSE:
                Log.v(_tag, message, exception);
                break;
            case INFO:
                Log.i(_tag, message, exception);
                break;
            case DEBUG:
                Log.d(_tag, message, exception);
                break;
            case WARN:
                Log.w(_tag, message, exception);
                break;
            case ASSERT:
                Log.wtf(_tag, message, exception);
                break;
            case ERROR:
                Log.e(_tag, message, exception);
            default:
                break;
        }
    }

    // the user can set an AndroidManifest variable to control what severity
    // levels of messages get logged
    private static int getMinimumLogSeverityFromMetaData(final Activity activity) {
        int minimumLevel = PluginLog.LogSeverity.ERROR.getValue();
        try {
            final PackageManager pm = activity.getPackageManager();
            final ApplicationInfo ai = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, raising the
            // NullPointerException caught below; a missing key alone just returns minimumLevel.
            final int level = ai.metaData.getInt("com.belbeza.gs.plugin.core.logger", minimumLevel);
            if (level != minimumLevel) {
                debug("Logging from severity level of " + severityName(level));
            }
            // The level is returned as read, e.g. 2 lets every severity into logcat while 8 lets
            // none through.
            return level;
        } catch (NullPointerException e) {
            // the meta data is optional, if it is omitted, the default minimumLevel is ERROR
        } catch (Exception e) {
            error("Error reading metadata", e);
        }
        return minimumLevel;
    }

    private static String severityName(int value) {
        // Values without a matching severity yield text such as "unknown value 9".
        for (PluginLog.LogSeverity severity: PluginLog.LogSeverity.values()) {
            if (value == severity.getValue()) {
                return severity.toString();
            }
        }
        return String.format("unknown value %s", value);
    }
}
