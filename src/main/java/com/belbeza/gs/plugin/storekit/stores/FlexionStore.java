/*
 * Builds one GoogleBillingManager from context, handler and probe and returns it on every
 * getBillingManager call; it matches GoogleStore except that Utils.validateGooglePlayStore is
 * never called.
 */
package com.belbeza.gs.plugin.storekit.stores;

import com.belbeza.gs.plugin.core.context.IPluginContext;
import com.belbeza.gs.plugin.storekit.IAnalyticsProbe;
import com.belbeza.gs.plugin.storekit.billing.IBillingHandler;
import com.belbeza.gs.plugin.storekit.billing.IBillingManager;
import com.belbeza.gs.plugin.storekit.google.GoogleBillingManager;

/**
 * Flexion's stores, which answer through the Google Play Billing Library's interface, so billing
 * goes through the same manager as Google Play, without the Play Store check. flexionProviderID
 * is taken as the game passes it and not used here.
 */
public class FlexionStore {
    /**
     * Final and set once, so all callers share one manager for this object's life.
     */
    private final IBillingManager billingManager;

    public FlexionStore(IPluginContext context, IBillingHandler handler, IAnalyticsProbe probe, String flexionProviderID) {
        this.billingManager = new GoogleBillingManager(context, handler, probe);
    }

    public IBillingManager getBillingManager() {
        return billingManager;
    }
}
