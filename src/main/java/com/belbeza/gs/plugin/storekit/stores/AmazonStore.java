/*
 * Builds one AmazonBillingManager in the constructor, passing context, handler and probe straight
 * through, and returns that same instance from every getBillingManager call.
 */
package com.belbeza.gs.plugin.storekit.stores;

import com.belbeza.gs.plugin.core.context.IPluginContext;
import com.belbeza.gs.plugin.storekit.IAnalyticsProbe;
import com.belbeza.gs.plugin.storekit.amazon.AmazonBillingManager;
import com.belbeza.gs.plugin.storekit.billing.IBillingHandler;
import com.belbeza.gs.plugin.storekit.billing.IBillingManager;

/**
 * The Amazon Appstore: billing through the Amazon In-App Purchasing SDK.
 */
public class AmazonStore {
    /**
     * Held as IBillingManager, so callers reach Amazon billing through the same interface as the
     * other stores' managers.
     */
    private final IBillingManager billingManager;

    public AmazonStore(IPluginContext context, IBillingHandler handler, IAnalyticsProbe probe) {
        this.billingManager = new AmazonBillingManager(context, handler, probe);
    }

    public IBillingManager getBillingManager() {
        return billingManager;
    }
}
