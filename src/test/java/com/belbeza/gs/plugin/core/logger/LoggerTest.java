/*
 * Checks that Logger passes every level, with format arguments applied, to the game's
 * IPluginContext, while logcat gets only lines at or above a threshold, errors only by default.
 * The threshold is read from the application meta-data key com.belbeza.gs.plugin.core.logger, and
 * a long tag is cut to 23 characters.
 */
package com.belbeza.gs.plugin.core.logger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.belbeza.gs.plugin.core.context.IPluginContext;
import com.belbeza.gs.plugin.core.context.PluginEvent;
import com.belbeza.gs.plugin.core.context.PluginLog;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    /** The game's side: records what reaches it. */
    static class GameContext implements IPluginContext {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> logs = new ArrayList<>();

        @Override public Activity getActivity() { return activity; }
        @Override public void event(PluginEvent event) {}
        @Override public void log(PluginLog log) {
            logs.add(log.getSeverity() + " "
                + JsonParser.parseString(log.toJson()).getAsJsonObject().get("Message").getAsString());
        }
    }

    private static List<String> logcat(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A trailing ! marks a line logged with a throwable.
            lines.add(item.type + " " + item.msg + (item.throwable != null ? " !" : ""));
        }
        return lines;
    }

    @Test
    public void everyMessageReachesContextAndErrorsReachLogcat() {
        GameContext game = new GameContext();
        Logger.initialize(game, "Shop");
        Logger.debug("d %d", 1);
        Logger.info("i");
        Logger.warn("w %s", "x");
        Logger.error("e", new RuntimeException("boom"));

        // Format arguments are applied before the game sees the text, so d %d with 1 becomes d 1.
        assertEquals(List.of("DEBUG d 1", "INFO i", "WARN w x", "ERROR e"), game.logs);
        // Only the error reached logcat under the Shop tag, and it carried its exception.
        assertEquals(List.of(Log.ERROR + " e !"), logcat("Shop"));
    }

    @Test
    public void manifestThresholdAndLongTagCut() {
        GameContext game = new GameContext();
        Bundle metaData = new Bundle();
        metaData.putInt("com.belbeza.gs.plugin.core.logger", Log.WARN);
        // Puts the meta-data in Robolectric's package info so initialize reads WARN as the logcat
        // threshold.
        shadowOf(game.activity.getPackageManager())
            .getInternalMutablePackageInfo(game.activity.getPackageName()).applicationInfo.metaData = metaData;

        Logger.initialize(game, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        Logger.info("i");
        Logger.warn("w");
        // The 26-letter tag is cut to its first 23, and the INFO line stays out of logcat below
        // WARN.
        assertEquals(List.of(Log.WARN + " w"), logcat("ABCDEFGHIJKLMNOPQRSTUVW"));
    }
}
