/*
 * Connects a plugin host to one billing backend, picked by store name in the constructor, and
 * turns that backend's callbacks into named plugin events and log entries. The expected flow
 * starts with initialize and a comma list of "id:type" entries, which is handed to the manager.
 * When the backend reports loaded purchases before the instance is ready, product details are
 * requested, and onAsyncProductsDetailsLoaded then fills loadedProducts and sets readyToPurchase.
 * Only after that do purchase and consume go ahead. Error callbacks map numeric backend codes to a
 * StorekitFailure and a log severity before firing a fail event.
 */
package com.belbeza.gs.plugin.storekit;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belbeza.gs.plugin.core.context.IPluginContext;
import com.belbeza.gs.plugin.core.context.PluginEvent;
import com.belbeza.gs.plugin.core.context.PluginLog;
import com.belbeza.gs.plugin.storekit.billing.IBillingHandler;
import com.belbeza.gs.plugin.storekit.billing.IBillingManager;
import com.belbeza.gs.plugin.storekit.billing.IProductDetails;
import com.belbeza.gs.plugin.storekit.billing.IPurchaseInfo;
import com.belbeza.gs.plugin.storekit.models.StorekitEvent;
import com.belbeza.gs.plugin.storekit.models.StorekitFailure;
import com.belbeza.gs.plugin.storekit.models.StorekitProduct;
import com.belbeza.gs.plugin.storekit.models.StorekitProductType;
import com.belbeza.gs.plugin.storekit.models.StorekitReceipt;
import com.belbeza.gs.plugin.storekit.stores.AmazonStore;
import com.belbeza.gs.plugin.storekit.stores.FlexionStore;
import com.belbeza.gs.plugin.storekit.stores.GoogleStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Storekit implements IBillingHandler {

    private static final String STORE_PREFIX = "market://details?id=";
    public static final String PRODUCT_LIST_SEPARATOR = ",";
    public static final String PRODUCT_TYPE_SEPARATOR = ":";
    /**
     * Static, so each successful constructor call replaces the manager that every Storekit
     * instance uses, including one built earlier.
     */
    private static IBillingManager manager;

    private final IPluginContext pluginContext;
    private final IAnalyticsProbe probe;
    private final String currentStore;
    /**
     * Builds a default AnalyticsProbe from the same context and delegates to the full constructor.
     */
    public Storekit(IPluginContext context, String store, String flexionProviderID, String serverLoggerTimeout) throws Exception {
        this(context, new AnalyticsProbe(context), store, flexionProviderID, serverLoggerTimeout);
    }
    public Storekit(IPluginContext context, IAnalyticsProbe probe, String store, String flexionProviderID, String serverLoggerTimeout) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Context is null. Invalid initialization.");
        }
        if (TextUtils.isEmpty(store)) {
            throw new IllegalArgumentException("Store was not provided. Invalid initialization.");
        }
        pluginContext = context;
        this.probe = probe;
        // Upper-casing with Locale.ROOT makes the store match case-insensitive and independent of
        // device locale, so "google" or "Google" both select "GOOGLE"; the probe still records the
        // caller's original spelling.
        currentStore = store.toUpperCase(Locale.ROOT);
        probe.set("store", store);

        // Create the billing manager for the selected store.
        // This defines which store we’re trying to communicate with.
        switch (currentStore) {
            case "GOOGLE":
                // Only the Google backend receives serverLoggerTimeout, and Amazon receives
                // neither extra string.
                manager = new GoogleStore(context, this, probe, flexionProviderID, serverLoggerTimeout).getBillingManager();
                break;
            case "AMAZON":
                manager = new AmazonStore(context, this, probe).getBillingManager();
                break;
            case "FLEXION":
                manager = new FlexionStore(context, this, probe, flexionProviderID).getBillingManager();
                break;
            default:
                // An unknown name throws after the instance fields are set, and the static manager
                // keeps whatever value it held before.
                throw new IllegalArgumentException("Unrecognized store received: " + currentStore);
        }
    }
    /**
     * List of specific SKUs that are managed by the StoreKit library,
     */
    private Map<String, StorekitProductType> products;
    /**
     * Flag to identify that the library was successfuly initialized, and ready to do purchases.
     */
    private boolean readyToPurchase;
    /**
     * Array of loaded products.
     */
    private StorekitProduct[] loadedProducts;

    /**
     * Utility that finds a product on loadedProducts by it's id.
     * If the product is not found, null should be returned.
     */
    private StorekitProduct findProductById(String sku)
    {
        // Returns null until onAsyncProductsDetailsLoaded has stored loadedProducts, so every
        // lookup fails before initialization completes.
        if (TextUtils.isEmpty(sku) || loadedProducts == null) {
            return null;
        }

        for (StorekitProduct item : loadedProducts) {
            // Exact, case-sensitive comparison, and the first match wins if the same id was loaded
            // twice.
            if (item.ProductId.equals(sku)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Utility that finds a product by it's ID. If the product is not found and the ID is not empty, it's created.
     */
    private StorekitProduct findProductByIdForErrorHandling(String sku) {
        StorekitProduct storekitProduct = findProductById(sku);
        // Gives consume-error events a product carrying at least the requested id when that id was
        // never loaded; an empty or null sku still yields null.
        if (storekitProduct == null && !TextUtils.isEmpty(sku)) {
            storekitProduct = new StorekitProduct(sku);
        }
        return storekitProduct;
    }

    /**
     * Bundles together the StoreKit product and it's PurchaseInfo.
     */
    private StorekitProduct getSkuPurchaseInfo(IProductDetails skuDetail) {
        String sku = skuDetail.getProductId();
        // A receipt is attached only when the manager has a purchase for this sku and
        // verifyPurchase accepts it; otherwise the product carries a null receipt.
        IPurchaseInfo purchaseInfo = manager.getPurchaseInfo(sku);
        StorekitReceipt receipt  = null;
        if (purchaseInfo != null) {
            if (manager.verifyPurchase(purchaseInfo)) {
                receipt = new StorekitReceipt(purchaseInfo, false);
            }
        }
        return new StorekitProduct(skuDetail, receipt);
    }


    private void handlePendingPurchase(StorekitProduct storekitProduct) {
        // Without a valid receipt nothing is emitted, so callers get no event at all for that
        // product.
        if (storekitProduct.hasValidReceipt()) {
            pluginContext.event(new PluginEvent("OnPendingPurchase", new StorekitEvent(storekitProduct)));
        }
    }

    public void setReceiptValidation(boolean isReceiptValidationEnabled) {
        // Needs the static manager set by a successful constructor call.
        manager.setReceiptValidation(isReceiptValidationEnabled);
    }

    public void consume(String sku, String token) {
        probe.enterContext("consume", () -> {
            // The checks run in order and the first failure decides the code: 117 not ready, 118
            // empty id, 119 empty token, 120 not loaded or lacking details; for example
            // consume("", "") before initialization reports 117.
            if (!readyToPurchase) {
                onConsumeError(117, sku, token, "Tried to consume before IAP initialization.", null);
                return;
            }

            if (TextUtils.isEmpty(sku)) {
                onConsumeError(118, sku, token, "Product id was empty when tried to consume", null);
                return;
            }

            if (TextUtils.isEmpty(token)) {
                onConsumeError(119, sku, token, "Purchase token was empty when tried to consume", null);
                return;
            }
            StorekitProduct sp = findProductById(sku);
            if (sp == null || sp.getSkuDetails() == null) {
                onConsumeError(120, sku, token, "Product was not found when tried to consume", null);
                return;
            }
            // Success is not reported here; the backend reports it later through
            // onAsyncProductConsumed.
            manager.consumePurchase(sp.getSkuDetails(), token);
        });
    }

    public void initialize(String mixedProductList) {
        // Every failure here, including the exception handler passed as the second argument, uses
        // code 113, which onBillingInitializeFail maps to LoginError.
        probe.enterContext("initialize", () -> {
            if (manager == null) {
                onBillingInitializeFail(113, "Billing manager is null. Invalid initialization.", null);
                return;
            }

            if (TextUtils.isEmpty(mixedProductList)) {
                onBillingInitializeFail(113, "Product list is null or empty.", null);
                return;
            }
            probe.set("products", mixedProductList);

            // parse list string and move to product list
            String[] splitList = mixedProductList.split(PRODUCT_LIST_SEPARATOR);
            List<String> productsTypesList = Arrays.asList(splitList);
            // Splitting a string made only of separators, such as ",,", returns an empty array,
            // which is the case this check catches.
            if (productsTypesList.isEmpty()) {
                onBillingInitializeFail(113, "Error parsing mixed products list.", null);
                return;
            }

            // Readiness is cleared before the new map is built, so purchase and consume are
            // refused until fresh product details arrive.
            readyToPurchase = false;
            products = new HashMap<>();
            for (String productType : productsTypesList) {
                // Each entry has the form "<productId>:<type>"
                String[] products = productType.split(PRODUCT_TYPE_SEPARATOR);
                StorekitProductType type = StorekitProductType.fromValue(products[1]);
                this.products.put(products[0], type);
            }
            String logMessage = String.format("Initializing Storekit(%s) with '%s' products.", this.currentStore, this.products.size());
            pluginContext.log(new PluginLog(PluginLog.LogSeverity.INFO, logMessage));

            // The loop-local array is out of scope here, so this passes the field map just built.
            manager.initialize(products);
            probe.disable();
        }, e -> onBillingInitializeFail(113, "Exception during initialization.", e));
    }

    /**
     * Never reports an active subscription. A loaded sku always gets OnSubscriptionChecked with
     * false, while an empty or unknown sku is only logged and emits no event.
     */
    public void isSubscriptionActive(String sku) {
        if (TextUtils.isEmpty(sku)) {
            pluginContext.log(new PluginLog(PluginLog.LogSeverity.ERROR, "Error checking active subscription. SKU is empty."));
            return;
        }
        StorekitProduct sp = findProductById(sku);
        if (sp == null) {
            pluginContext.log(new PluginLog(PluginLog.LogSeverity.ERROR, String.format("isSubscriptionActive failed. Product was not found. %s, %b", sku, false)));
            return;
        }
        String logMessage = String.format("isSubscriptionActive failed. Subscriptions are not available for Android. Sku: %s", sku);
        pluginContext.log(new PluginLog(PluginLog.LogSeverity.ERROR, logMessage));
        pluginContext.event(new PluginEvent("OnSubscriptionChecked", new StorekitEvent(sp, false)));
    }

    @Override
    public void onAsyncProductConsumed(String sku, String purchaseToken) {
        // The event fires even when the sku is not among loaded products, in which case it carries
        // a null product.
        StorekitProduct sp = findProductById(sku);
        pluginContext.event(new PluginEvent("OnConsumeSuccess", new StorekitEvent(sp)));
    }

    @Override
    public void onAsyncProductsDetailsLoaded(List<IProductDetails> products) {
        List<StorekitProduct> productList = new ArrayList<>();
        // Null entries are skipped, and each remaining detail gets its verified receipt, if any,
        // through getSkuPurchaseInfo.
        for (IProductDetails item : products) {
            if (item == null) {
                continue;
            }
            StorekitProduct product = getSkuPurchaseInfo(item);
            productList.add(product);
        }

        if (productList.isEmpty()) {
            // Code 6 is treated as NetworkError at WARN level, and readyToPurchase is left as it
            // was.
            onBillingInitializeFail(6, "Empty product lists from server", null);
            return;
        }

        // The whole array is replaced before the flag is set, so once purchases are allowed,
        // lookups already see the new products.
        loadedProducts = productList.toArray(new StorekitProduct[0]);
        readyToPurchase = true;

        pluginContext.event(new PluginEvent("OnInitializeSuccess", new StorekitEvent(loadedProducts)));
        String logMessage = String.format("Initialize success. Initialized products: %s. ", loadedProducts.length);
        pluginContext.log(new PluginLog(PluginLog.LogSeverity.INFO, logMessage));
    }

    @Override
    public void onBillingError(int errorCode, String sku, String message, Throwable cause) {
        // Any code not listed below keeps Unknown and ERROR severity; for example 110, used for
        // caught exceptions, ends as Unknown. sp is null for unloaded or empty skus.
        StorekitFailure failure = StorekitFailure.Unknown;
        StorekitProduct sp = findProductById(sku);
        PluginLog.LogSeverity logSeverity = PluginLog.LogSeverity.ERROR;
        switch (errorCode) {
            case 1: // Billing response result user canceled
                failure = StorekitFailure.UserCancelled;
                logSeverity = PluginLog.LogSeverity.INFO;
                break;
            case 120:   // Third party store product ID not available.
            case 115: // Store product is not available for purchase
            case 8:
                failure = StorekitFailure.ProductUnavailable;
                break;
            case -1:    // Service disconnected
            case -3:    // Error while initializing the billing library
            case 12:    // Network error during setup.
            case 2:     // Network connection is down
            case 6:     // Internal error while reading product lists
                failure = StorekitFailure.NetworkError;
                logSeverity = PluginLog.LogSeverity.WARN;
                break;
            case 102:   // Verification failed. If a purchase signature could not be verified.
                failure = StorekitFailure.SignatureInvalid;
                break;
            // -2 shares the ProductUnavailable outcome with 8, 115 and 120 but logs at ERROR.
            case -2:
                failure = StorekitFailure.ProductUnavailable;
                break;
            case 117:   // Tried to consume/purchase before initializing.
                failure = StorekitFailure.PurchasingUnavailable;
                break;
            case 122:
                failure = StorekitFailure.PaymentDeclined;
                break;
            case 7:     // Item already owned. Occurs when there is an existing purchase restore pending.
                failure = StorekitFailure.ExistingPurchasePending;
                break;
        }

        String format = String.format(Locale.US, "Billing Error. Sku: %s. Failure: %s. InternalCode: %d. DebugMessage: %s",
                sku, failure, errorCode, message);
        // The event carries the raw message, while the log gets the formatted line with the cause
        // attached.
        pluginContext.event(new PluginEvent("OnPurchaseFail", new StorekitEvent(sp, failure), message));
        pluginContext.log(new PluginLog(logSeverity, format, cause));
    }

    @Override
    public void onBillingInitializeFail(int errorCode, String message, Throwable cause) {
        // 113 becomes LoginError even for the parsing failures raised in initialize, and 110 or
        // any unlisted code stays Unknown at ERROR level.
        StorekitFailure failure = StorekitFailure.Unknown;
        PluginLog.LogSeverity logSeverity = PluginLog.LogSeverity.ERROR;
        switch (errorCode) {
            case 112:   // Service unavailable.
                failure = StorekitFailure.PurchasingUnavailable;
                break;
            case 113:   // Login error
                failure = StorekitFailure.LoginError;
                break;
            case 6:     // Internal error while reading product lists
            case 12:    // Network error during setup.
            case 2:     // Network connection is down
            case -1:    // Service disconnected
            case -3:    // Error while initializing the billing library
                failure = StorekitFailure.NetworkError;
                logSeverity = PluginLog.LogSeverity.WARN;
                break;

        }
        String format = String.format(Locale.US, "Initialization failed. Failure: %s. InternalCode: %d. DebugMessage: %s", failure, errorCode, message);
        pluginContext.event(new PluginEvent("OnInitializeFail", new StorekitEvent(failure), message));
        pluginContext.log(new PluginLog(logSeverity, format, cause));
    }

    @Override
    public void onConsumeError(int errorCode, String sku, String token, String message, Throwable cause) {
        StorekitFailure failure = StorekitFailure.Unknown;
        // Unlike onBillingError, this builds a placeholder product, so the event still names the
        // sku when it was never loaded.
        StorekitProduct sp = findProductByIdForErrorHandling(sku);
        PluginLog.LogSeverity logSeverity = PluginLog.LogSeverity.ERROR;
        switch (errorCode) {
            case -1:    // Service disconnected
            case -3:    // Error while initializing the handler
            case 12:    // Network error during setup.
            case 2:     // Network connection is down
                failure = StorekitFailure.NetworkError;
                logSeverity = PluginLog.LogSeverity.WARN;
                break;
            case 120:   // Third party store product ID not available.
            case 121:
            case 8:
                failure = StorekitFailure.ProductUnavailable;
                break;
            case 102:   // Verification failed. If a purchase signature could not be verified.
                failure = StorekitFailure.SignatureInvalid;
                break;
            case 117:   // Tried to consume/purchase before initializing.
                failure = StorekitFailure.PurchasingUnavailable;
                break;
            case 7: // Item already owned. Occurs when there is an existing purchase restore pending.
                failure = StorekitFailure.ExistingPurchasePending;
                break;
            case 6:     // Internal error while reading product lists
                failure = StorekitFailure.NetworkError;
                logSeverity = PluginLog.LogSeverity.WARN;
                break;
        }
        String format = String.format(Locale.US, "Consume error. Sku: %s. Token: %s. Failure: %s. InternalCode: %d. DebugMessage: %s",
                sku, token, failure, errorCode, message);
        pluginContext.event(new PluginEvent("OnConsumeFail", new StorekitEvent(sp, failure), message));
        pluginContext.log(new PluginLog(logSeverity, format, cause));
    }

    @Override
    public void onProductPurchased(String productId, IPurchaseInfo details, boolean acknowledge) {
        try {
            // A purchase for a product not in loadedProducts is reported as billing error 120,
            // which maps to ProductUnavailable.
            StorekitProduct sp = findProductById(productId);
            if (sp == null) {
                this.onBillingError(120, productId, "Purchase processing failed. Product not found.", null);
                return;
            }

            pluginContext.log(new PluginLog(PluginLog.LogSeverity.INFO, String.format("Product %s successfully purchased.", productId)));
            // The receipt is set before branching, so both the pending and the success events
            // carry it.
            sp.setReceipt(new StorekitReceipt(details, true));
            // When acknowledge is true, the product goes through handlePendingPurchase, which
            // emits only if the receipt is valid; otherwise OnPurchaseSuccess fires directly.
            if (acknowledge) {
                handlePendingPurchase(sp);
            } else {
                pluginContext.event(new PluginEvent("OnPurchaseSuccess", new StorekitEvent(sp)));
            }
        } catch (Throwable e) {
            // Any throwable is reported as code 110, which maps to Unknown.
            this.onBillingError(110, productId, "Unhandled exception during onProductPurchase.", e);
        }
    }

    @Override
    public void onPurchasesLoaded() {
        try {
            // Two roles: once ready, it refreshes each loaded product's receipt and reports
            // pending ones; before that, it asks the manager for product details, which leads to
            // onAsyncProductsDetailsLoaded.
            if (readyToPurchase) {
                for (StorekitProduct p : loadedProducts) {
                    // Only the receipt of the new product is kept, so a purchase that no longer
                    // exists or no longer verifies sets the stored receipt back to null.
                    StorekitProduct productWithReceipt = getSkuPurchaseInfo(p.getSkuDetails());
                    p.setReceipt(productWithReceipt.Receipt);
                    if (p.hasValidReceipt()) {
                        handlePendingPurchase(p);
                    }
                }
            } else {
                pluginContext.log(new PluginLog(PluginLog.LogSeverity.INFO, "Loading purchases."));
                manager.getProductsDetailsAsync();
            }
        } catch (Throwable e) {
            // Exceptions here surface as an initialization failure with code 110, which maps to
            // Unknown.
            this.onBillingInitializeFail(110, "Unhandled exception during onPurchasesLoaded.", e);
        }
    }

    public void openStore(String project) {
        try {
            String logMessage = String.format("Opening store for app id: %s", project);
            pluginContext.log(new PluginLog(PluginLog.LogSeverity.INFO, logMessage));
            final String url = STORE_PREFIX + project;
            // Needs the host activity. If no app handles the market URI, startActivity throws, and
            // the failure is only logged, with no fail event.
            pluginContext.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            pluginContext.event(new PluginEvent("OnOpenStore"));
        } catch (Throwable e) {
            pluginContext.log(new PluginLog(PluginLog.LogSeverity.ERROR, "Open store failed.", e));
        }
    }

    public void purchase(String sku) {
        probe.enterContext("purchase", () -> {
            StorekitProduct sp = new StorekitProduct(sku);
            // Same order as consume: readiness is checked before lookup, so a premature call
            // reports 117 rather than 120.
            if (!readyToPurchase) {
                onBillingError(117, sku, "Tried to purchase before IAP initialization.", null);
                return;
            }

            // try to get the product from loaded products
            sp = findProductById(sku);
            if (sp == null) {
                onBillingError(120, sku, "Product was not found during purchase.", null);
                return;
            }
            // Start purchase flow
            manager.purchase(sp.ProductId);
        }, (e) -> {
            // Exceptions thrown while starting the purchase flow are reported as code 110, which
            // maps to Unknown.
            onBillingError(110, sku, "Unhandled exception during purchase.", e);
        });
    }

    public void refreshPurchases() {
        probe.enterContext("refreshPurchases", () -> {
            pluginContext.log(new PluginLog(PluginLog.LogSeverity.INFO, "Refreshing purchases."));
            // Owned purchases are fetched without a readiness check, and results return through
            // the backend's callbacks.
            manager.loadOwnedPurchases();
        });
    }
}
