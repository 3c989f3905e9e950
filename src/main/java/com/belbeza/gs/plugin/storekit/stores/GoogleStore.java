/*
 * Runs the Play Store check, then builds one GoogleBillingManager and hands that same instance out
 * on every getBillingManager call.
 */
package com.belbeza.gs.plugin.storekit.stores;

import com.belbeza.gs.plugin.core.context.IPluginContext;
import com.belbeza.gs.plugin.storekit.IAnalyticsProbe;
import com.belbeza.gs.plugin.storekit.Utils;
import com.belbeza.gs.plugin.storekit.billing.IBillingHandler;
import com.belbeza.gs.plugin.storekit.billing.IBillingManager;
import com.belbeza.gs.plugin.storekit.google.GoogleBillingManager;

/**
 * Google Play: checks that the Play Store is installed (a missing one is only logged), then bills
 * through the Google Play Billing Library. flexionProviderID and serverLoggerTimeout are taken
 * as the game passes them and not used here.
 */
public class GoogleStore {
    /**
     * Final and set once in the constructor.
     */
    private final IBillingManager billingManager;

    public GoogleStore(IPluginContext context, IBillingHandler handler, IAnalyticsProbe probe, String flexionProviderID, String serverLoggerTimeout) {
        // Runs before the manager is built, so its logging through probe comes first; the manager
        // is created whatever the check finds.
        Utils.validateGooglePlayStore(context, probe);
        this.billingManager = new GoogleBillingManager(context, handler, probe);
    }

    public IBillingManager getBillingManager() {
        return billingManager;
    }
}
