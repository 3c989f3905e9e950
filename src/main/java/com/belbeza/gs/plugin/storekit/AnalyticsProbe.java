/*
 * Runs a piece of work inside a timed probe and reports it as a "Probe" plugin event. The private
 * enterContext records the name, thread id, outcome, start and end timestamps and result in a
 * ProbeContext map. Exceptions from the work are caught, recorded and handed to an
 * ExceptionHandler instead of propagating. Each thread keeps its own stack of open contexts, so
 * set and disable called during the work act on the innermost context on that thread. Nested calls
 * push and pop contexts in last-in, first-out order.
 */
package com.belbeza.gs.plugin.storekit;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.belbeza.gs.plugin.core.context.IPluginContext;
import com.belbeza.gs.plugin.core.context.PluginEvent;
import com.belbeza.gs.plugin.core.json.JSONSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class AnalyticsProbe implements IAnalyticsProbe {
    private static final Gson gson = new Gson();
    private final IPluginContext pluginContext;

    AnalyticsProbe(IPluginContext pluginContext) {
        this.pluginContext = pluginContext;
    }

    /**
     * Contexts are pushed to the list by their active thread.
     */
    private static final ThreadLocal<List<ProbeContext>> threadLocal =
        new ThreadLocal<List<ProbeContext>>() {
            // Each thread gets its own empty list, so contexts from different threads never mix.
            @Override protected List<ProbeContext> initialValue() {
                return new ArrayList<>();
            }
        };

    /**
     * Reference time computed at init.
     * Provides a timestamp similar to what System.currentTimeMillis() provides, but not affected by
     * wall clock changes.
     */
    private static final long refTime =
        System.currentTimeMillis() * 1000000L - SystemClock.elapsedRealtimeNanos();

    // String names of probe events we send.
    private static final String PROBE_EVENT = "Probe";
    private static final String PROBE_PARAM_NAME = "name";
    private static final String PROBE_PARAM_THREAD = "thread";
    private static final String PROBE_PARAM_OUTCOME = "outcome";
    private static final String PROBE_PARAM_TIMESTAMP = "ts";
    private static final String PROBE_PARAM_TIMESTAMP_END = "tsEnd";
    private static final String PROBE_PARAM_RESULT = "result";
    private static final String PROBE_PARAM_HANDLER = "handlerException";

    private static final String PROBE_PARAM_EXCEPTION = "exception";
    private static final String PROBE_PARAM_JSON_EXCEPTION = "jsonException";
    private static final String PROBE_PARAM_RAW_MAP = "rawMap";

    private static final String OUTCOME_OK = "ok";

    /**
     * Returns time, as in seconds since Jan 01 1970, with as much precision as possible.
     */
    public static double currentTime() {
        // refTime plus elapsed nanoseconds gives nanoseconds since the epoch, which advance with
        // the monotonic clock; multiplying by 1e-9 gives seconds, e.g. 2,500,000,000 ns becomes
        // 2.5.
        return (SystemClock.elapsedRealtimeNanos() + refTime) * 1e-9;
    }

    private static class ProbeContext extends JSONSerializable {
        /**
         * Keys are the PROBE_PARAM names plus any added through set; values can be any object,
         * including Throwables.
         */
        private final HashMap<String, Object> map = new HashMap<>();
        private boolean enabled = true;

        void disable() {
            enabled = false;
        }

        boolean isEnabled() {
            return enabled;
        }

        void put(String key, Object obj) {
            map.put(key, obj);
        }

        @Override public String toJson() {
            try {
                return gson.toJson(map);
            } catch (Throwable ex) {
                // This ensures that we don't lose the data from the Probe in case some weird object was added.
                HashMap<String, String> error = new HashMap<>();
                error.put(PROBE_PARAM_JSON_EXCEPTION, ex.toString());
                error.put(PROBE_PARAM_RAW_MAP, map.toString());
                return gson.toJson(error);
            }
        }
    }

    private boolean enterContext(String name, Callable<Boolean> func, ExceptionHandler ex) {
        List<ProbeContext> threadContexts = threadLocal.get();
        ProbeContext context = new ProbeContext();
        if (threadContexts != null) {
            // The context is pushed before the work runs so that set and disable called inside
            // func find it through getProbeContext.
            threadContexts.add(context);
        }
        context.put(PROBE_PARAM_NAME, name);
        context.put(PROBE_PARAM_THREAD, Thread.currentThread().getId());
        // Outcome starts as ok and is overwritten only if the work throws.
        context.put(PROBE_PARAM_OUTCOME, OUTCOME_OK);
        context.put(PROBE_PARAM_TIMESTAMP, currentTime());
        boolean result = false;
        try {
            // Unboxing happens here, so a Callable returning null throws inside the try and is
            // recorded as an exception with result false.
            result = func.call();
        } catch (Throwable t) {
            context.put(PROBE_PARAM_OUTCOME, PROBE_PARAM_EXCEPTION);
            context.put(PROBE_PARAM_EXCEPTION, t);
            try {
                // A throwing handler is recorded under its own key rather than rethrown, so
                // exceptions from the work or the handler never leave this method.
                ex.handle(t);
            } catch (Throwable e2) {
                context.put(PROBE_PARAM_HANDLER, e2);
            }
            result = false;
        } finally {
            context.put(PROBE_PARAM_RESULT, result);
            // A context disabled during the work gets no end timestamp and sends no event, but its
            // result is still returned.
            if (context.isEnabled()) {
                context.put(PROBE_PARAM_TIMESTAMP_END, currentTime());
                pluginContext.event(new PluginEvent(PROBE_EVENT, context));
            }
            if (threadContexts != null && !threadContexts.isEmpty()) {
                // Removing the last entry pops this call's context, since any nested call has
                // already popped its own.
                threadContexts.remove(threadContexts.size() - 1);
            }
        }
        return result;
    }

    private ProbeContext getProbeContext() {
        List<ProbeContext> threadContexts = threadLocal.get();
        if (threadContexts != null && !threadContexts.isEmpty()) {
            // Outside any enterContext this returns null, which makes set and disable do nothing.
            return threadContexts.get(threadContexts.size() - 1);
        }
        return null;
    }

    @Override
    public void disable() {
        ProbeContext ctx = getProbeContext();
        if (ctx != null) {
            ctx.disable();
        }
    }

    @Override
    public void enterContext(String name, Runnable r) {
        // The Runnable is wrapped to return true, so a run that does not throw reports result
        // true; exceptions are swallowed by the empty handler.
        enterContext(name, () -> {
            r.run();
            return true;
        }, (e) -> {
        });
    }

    @Override
    public void enterContext(String name, Runnable r, ExceptionHandler ex) {
        enterContext(name, () -> {
            r.run();
            return true;
        }, ex);
    }

    @Override
    public boolean enterContext(String name, Callable<Boolean> c) {
        // The Callable's own Boolean becomes the result, with an empty handler so failures just
        // yield false.
        return enterContext(name, c, (e) -> {
        });
    }

    @Override
    public void set(String name, Object value) {
        ProbeContext ctx = getProbeContext();
        if (ctx != null) {
            // Keys written here can overwrite built-in ones such as name or outcome, though result
            // and tsEnd are written again when the work ends.
            ctx.put(name, value);
        }
    }

    public interface ExceptionHandler {
        void handle(Throwable t);
    }
}
