/*
 * BillingBase holds one probe for every billing manager, and the Google manager sets the product
 * id and purchase token on it when consuming a purchase.
 */
package com.belbeza.gs.plugin.storekit;

import java.util.concurrent.Callable;

/**
 * Records what a piece of work did: each enterContext runs the work inside a named context that
 * is sent as one Probe event, unless the work disables it. set adds a value to the innermost
 * context of the calling thread.
 */
public interface IAnalyticsProbe {
    void set(String name, Object value);

    void disable();

    void enterContext(String name, Runnable r);

    void enterContext(String name, Runnable r, AnalyticsProbe.ExceptionHandler ex);

    boolean enterContext(String name, Callable<Boolean> c);
}
