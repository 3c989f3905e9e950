/*
 * Checks that nested probe contexts reach the game as "Probe" events. A disabled inner context
 * sends nothing. The outer context sends its own values plus the exception its body threw, and the
 * handler still receives that exception.
 */
package com.belbeza.gs.plugin.storekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsProbeTest {
    @Test
    public void probeSendsEnabledContextsAndRecordsExceptions() {
        RecordingContext ctx = new RecordingContext();
        AnalyticsProbe probe = new AnalyticsProbe(ctx);
        List<Throwable> handled = new ArrayList<>();
        IllegalStateException boom = new IllegalStateException("boom");

        // In the three-argument form, the throw from the body goes to handled::add rather than to
        // the test, so the test runs on past this call.
        probe.enterContext("outer", () -> {
            probe.enterContext("quiet", () -> {
                probe.set("inner", 1);
                probe.disable();
            });
            probe.set("outerValue", "kept");
            throw boom;
        }, handled::add);
        assertEquals(List.of(boom), handled);
        List<String> sent = ctx.json("Probe");
        // Exactly one event: the disabled "quiet" context sends nothing, so "inner" never appears.
        // Disabling affects only the innermost context, so the outer one is still sent.
        assertEquals(1, sent.size());
        String json = sent.get(0);
        assertTrue(json, json.contains("outer") && json.contains("kept") && json.contains("exception") && !json.contains("inner"));
        // The two-argument form catches the throw and returns false. The next call, whose body is
        // empty, reports "result":true.
        assertFalse(probe.enterContext("failing", () -> {
            throw new Exception("fails");
        }));
        probe.enterContext("plain", () -> {
        });
        assertTrue(ctx.last("Probe").contains("\"result\":true"));
    }
}
