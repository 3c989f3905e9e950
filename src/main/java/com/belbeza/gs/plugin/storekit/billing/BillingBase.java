/*
 * Holds the state and helpers every store manager shares: subclasses fill purchaseReceipts as they
 * load and buy purchases, read gameProducts to know what to query, check receiptValidation when
 * verifying, and send logs and failures through the helpers rather than through the context or
 * handler directly. initialize has to run first, since it supplies the product map the subclasses
 * query. Each report overload ends in a single call to the handler, so each failure reaches it
 * once.
 */
package com.belbeza.gs.plugin.storekit.billing;

import android.app.Activity;

import com.belbeza.gs.plugin.core.context.IPluginContext;
import com.belbeza.gs.plugin.core.context.PluginLog;
import com.belbeza.gs.plugin.storekit.IAnalyticsProbe;
import com.belbeza.gs.plugin.storekit.models.StorekitProductType;

import java.util.HashMap;
import java.util.Map;

/**
 * What every store's billing manager shares: the game's products, the owned purchases by product
 * id, the receipt validation switch, log helpers that write to the plug-in context, and report
 * helpers that hand failures on to the IBillingHandler. A report without a message takes the
 * cause's message, if there is a cause.
 */
public abstract class BillingBase implements IBillingManager {
    /**
     * Private, so subclasses log only through the log helpers and reach the activity only through
     * getContext.
     */
    private final IPluginContext pluginContext;
    protected final IBillingHandler eventHandler;
    protected final IAnalyticsProbe probe;
    /**
     * One entry per product id; a later purchase of the same product replaces the earlier one, and
     * getPurchaseInfo answers null for a product with no entry.
     */
    protected final Map<String, IPurchaseInfo> purchaseReceipts = new HashMap<>();
    /**
     * Replaced, not changed in place, by each initialize.
     */
    protected Map<String, StorekitProductType> gameProducts = new HashMap<>();
    protected boolean receiptValidation;

    protected BillingBase(IPluginContext pluginContext, IBillingHandler eventHandler, IAnalyticsProbe probe) {
        this.pluginContext = pluginContext;
        this.eventHandler = eventHandler;
        this.probe = probe;
    }

    /**
     * The game's activity, which the store services are bound to and purchase flows start from.
     */
    protected Activity getContext() {
        return pluginContext.getActivity();
    }

    @Override
    public void initialize(Map<String, StorekitProductType> skuTypes) {
        // Copied so later changes to the caller's map don't reach the manager; a second call
        // discards the earlier products.
        gameProducts = new HashMap<>(skuTypes);
    }

    @Override
    public IPurchaseInfo getPurchaseInfo(String sku) {
        return purchaseReceipts.get(sku);
    }

    @Override
    public void setReceiptValidation(boolean isReceiptValidationEnabled) {
        receiptValidation = isReceiptValidationEnabled;
    }

    protected void logDebug(String message) {
        log(PluginLog.LogSeverity.DEBUG, message);
    }

    protected void logInfo(String message) {
        log(PluginLog.LogSeverity.INFO, message);
    }

    protected void logWarning(String message) {
        log(PluginLog.LogSeverity.WARN, message);
    }

    protected void logError(String message) {
        log(PluginLog.LogSeverity.ERROR, message);
    }

    private void log(PluginLog.LogSeverity severity, String message) {
        pluginContext.log(new PluginLog(severity, message));
    }

    /**
     * A missing cause gives a null message, so the handler then receives neither a message nor a
     * cause.
     */
    private static String messageOf(Throwable cause) {
        return cause == null ? null : cause.getMessage();
    }

    protected void reportBillingError(int errorCode, String sku) {
        reportBillingError(errorCode, sku, null, null);
    }

    protected void reportBillingError(int errorCode, String sku, Throwable cause) {
        reportBillingError(errorCode, sku, messageOf(cause), cause);
    }

    /**
     * Every billing report overload ends here, so overriding this one method catches them all.
     */
    protected void reportBillingError(int errorCode, String sku, String message, Throwable cause) {
        eventHandler.onBillingError(errorCode, sku, message, cause);
    }

    protected void reportInitializeError(int errorCode, Throwable cause) {
        reportInitializeError(errorCode, messageOf(cause), cause);
    }

    protected void reportInitializeError(int errorCode, String message, Throwable cause) {
        eventHandler.onBillingInitializeFail(errorCode, message, cause);
    }

    protected void reportConsumeError(int errorCode, String sku, String token) {
        reportConsumeError(errorCode, sku, token, null, null);
    }

    protected void reportConsumeError(int errorCode, String sku, String token, Throwable cause) {
        reportConsumeError(errorCode, sku, token, messageOf(cause), cause);
    }

    protected void reportConsumeError(int errorCode, String sku, String token, String message, Throwable cause) {
        eventHandler.onConsumeError(errorCode, sku, token, message, cause);
    }
}
