/*
 * Drives Google Play billing through one BillingClient as a chain of callbacks: initialize builds
 * the client on the main thread and connects; onBillingSetupFinished queries every game product as
 * a one-time product; onProductDetailsResponse caches the details and calls loadOwnedPurchases;
 * onQueryPurchasesResponse rebuilds the receipts, sets isInitialized and reports that the
 * purchases are loaded. A failure at any step ends the chain with reportInitializeError. purchase
 * records the product in purchasingSku and launches the flow, whose result arrives in
 * onPurchasesUpdated, and consumePurchase drops the receipt once Google Play confirms.
 */
package com.belbeza.gs.plugin.storekit.google;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.belbeza.gs.plugin.core.context.IPluginContext;
import com.belbeza.gs.plugin.storekit.IAnalyticsProbe;
import com.belbeza.gs.plugin.storekit.Utils;
import com.belbeza.gs.plugin.storekit.billing.BillingBase;
import com.belbeza.gs.plugin.storekit.billing.IBillingHandler;
import com.belbeza.gs.plugin.storekit.billing.IProductDetails;
import com.belbeza.gs.plugin.storekit.billing.IPurchaseInfo;
import com.belbeza.gs.plugin.storekit.models.StorekitProductType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Billing through the Google Play Billing Library, which Flexion's stores answer through too. Like
 * AmazonBillingManager it connects, loads the game's products' details, then the owned purchases,
 * and then reports the purchases loaded; Google Play's response codes go to the report helpers
 * as they are. Subscriptions are not offered on Android (see Storekit.isSubscriptionActive), so
 * every product is queried as a one-time product. A purchase still pending payment is only
 * logged; Google Play reports it again once it is paid.
 */
public class GoogleBillingManager extends BillingBase implements BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Filled only from a successful details query and cleared at each new connection, so purchase
     * and getProductsDetailsAsync see only the products the store returned.
     */
    private final Map<String, GoogleProductDetails> loadedProductsDetails = new HashMap<>();
    /**
     * Built once and reused, so a repeated initialize reconnects the same client.
     */
    private BillingClient billingClient;
    /**
     * The product of the flow in progress, kept so the purchase listener can name it in failures;
     * it is cleared as soon as a result or a launch failure arrives.
     */
    private String purchasingSku;
    /**
     * Set only once owned purchases have loaded; purchase and consumePurchase refuse to run until
     * then.
     */
    private boolean isInitialized;

    public GoogleBillingManager(IPluginContext pluginContext, IBillingHandler eventHandler, IAnalyticsProbe probe) {
        super(pluginContext, eventHandler, probe);
    }

    @Override
    public void consumePurchase(IProductDetails product, String purchaseToken) {
        if (!isInitialized) {
            // Refused with code 117, the same code purchase uses before owned purchases have
            // loaded.
            reportConsumeError(117, product.getProductId(), purchaseToken);
            return;
        }

        String productId = product.getProductId();

        // Set before the call so the probe's current context holds them even if the consumption
        // fails.
        probe.set("productId", productId);
        probe.set("purchaseToken", purchaseToken);

        try {
            logDebug(String.format("Consuming purchase. Product (%s). Token (%s)", productId, purchaseToken));

            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            // The result arrives later in the lambda, together with the token from the callback;
            // an exception thrown while building or starting the request goes to the catch below.
            billingClient.consumeAsync(params, (billingResult, token) -> {
                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                    reportConsumeError(billingResult.getResponseCode(), productId, token, billingResult.getDebugMessage(), null);
                    return;
                }
                // Dropping the receipt makes getPurchaseInfo answer null for this product until it
                // is bought again.
                purchaseReceipts.remove(productId);
                eventHandler.onAsyncProductConsumed(productId, token);
            });
        } catch (Throwable t) {
            // Code 110, carrying the exception's own message through messageOf.
            reportConsumeError(110, productId, purchaseToken, t);
        }
    }

    @Override
    public GoogleProductDetails getProductDetails(String productId) {
        return loadedProductsDetails.get(productId);
    }

    @Override
    public void getProductsDetailsAsync() {
        // Answers at once from the cache rather than the store: products missing from the cache
        // are left out, and an empty list means none were loaded.
        List<IProductDetails> result = new ArrayList<>();

        for (String productId : Utils.getSkuListFromProducts(gameProducts)) {
            GoogleProductDetails productDetails = getProductDetails(productId);
            if (productDetails != null) {
                result.add(productDetails);
            }
        }

        eventHandler.onAsyncProductsDetailsLoaded(result);
    }

    @Override
    public void initialize(Map<String, StorekitProductType> skuTypes) {
        super.initialize(skuTypes);

        // The client is built and connected on the main thread; an exception there is reported as
        // an initialize failure with code 113.
        Utils.runOnMainThread(() -> {
            try {
                if (billingClient == null) {
                    // enablePendingPurchases lets Google Play return purchases that are still
                    // awaiting payment; keepPaidPurchase only logs those.
                    billingClient = BillingClient.newBuilder(getContext()).setListener(this).enablePendingPurchases().build();
                }
                logInfo("BillingClient. Connecting to Google Play");
                // Setup continues in onBillingSetupFinished.
                billingClient.startConnection(this);
            } catch (Exception ex) {
                reportInitializeError(113, "Error while connecting to Google Play", ex);
            }
        });
    }

    @Override
    public void loadOwnedPurchases() {
        try {
            // Only one-time products are queried, the same type as in the details query.
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
            // Before initialize has built the client this throws, which the catch below reports as
            // billing error 110.
            billingClient.queryPurchasesAsync(params, this::onQueryPurchasesResponse);
        } catch (Exception ex) {
            reportBillingError(110, null, "Error loading previous purchases.", ex);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        try {
            // A failed connection ends initialization here, and isInitialized keeps its current
            // value.
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                reportInitializeError(billingResult.getResponseCode(), "Error connecting to Google Play. " + billingResult.getDebugMessage(), null);
                return;
            }

            // Cleared first, so products dropped from the game or the store since the last
            // connection are no longer offered.
            loadedProductsDetails.clear();
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String productId : Utils.getSkuListFromProducts(gameProducts)) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            // One request covers all products, and its answer goes to onProductDetailsResponse.
            billingClient.queryProductDetailsAsync(params, this::onProductDetailsResponse);
        } catch (Exception ex) {
            reportInitializeError(112, ex);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Calls made while disconnected answer SERVICE_DISCONNECTED, which is reported as theirs.
        logWarning("Google Play billing service disconnected.");
    }

    private void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        try {
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                reportInitializeError(billingResult.getResponseCode(), "Error loading product details. " + billingResult.getDebugMessage(), null);
                return;
            }
            logDebug(String.format("Successful retrieval of %s products.", productDetailsList.size()));

            List<String> errorProductMessages = new ArrayList<>();
            // Each product is converted on its own, so one bad product is only logged and the
            // others still load.
            for (ProductDetails details : productDetailsList) {
                try {
                    // The game's type for the product goes with it; a product the store returns
                    // but the game did not list gets a null type.
                    loadedProductsDetails.put(details.getProductId(), new GoogleProductDetails(details, gameProducts.get(details.getProductId())));
                } catch (Exception ex) {
                    errorProductMessages.add(String.format("(Product: %s. Message: %s.)", details.getProductId(), ex.getMessage()));
                }
            }

            if (!errorProductMessages.isEmpty()) {
                logError(String.format("Error initializing products. %s", TextUtils.join(",", errorProductMessages)));
            }

            // Game products minus the loaded ones: if the game lists a, b and c and the store
            // returns a and c, then b is logged as not found. Products that failed conversion are
            // counted here too.
            List<String> unavailableSkus = new ArrayList<>(gameProducts.keySet());
            unavailableSkus.removeAll(loadedProductsDetails.keySet());
            if (!unavailableSkus.isEmpty()) {
                logWarning(String.format("SKUs not found on Store. (%s)", TextUtils.join(",", unavailableSkus)));
            }

            // Missing or failed products only produce warnings, and initialization still goes on
            // to the owned purchases.
            loadOwnedPurchases();
        } catch (Exception ex) {
            reportInitializeError(112, ex);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Read and cleared first, so this result is tied to this flow and the next flow starts
        // clean even if this handler throws.
        String sku = purchasingSku;
        purchasingSku = null;
        try {
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                reportBillingError(billingResult.getResponseCode(), sku, "Error finishing purchase. " + billingResult.getDebugMessage(), null);
                return;
            }
            if (purchases == null || purchases.isEmpty()) {
                // An OK status with no purchase gets the plug-in's code 114.
                reportBillingError(114, sku, "Error finishing purchase. Status was OK but no purchase was returned.", null);
                return;
            }

            for (Purchase purchase : purchases) {
                // Each product of a paid purchase is reported on its own, and a pending purchase
                // reports nothing now.
                for (GooglePurchaseInfo info : keepPaidPurchase(purchase)) {
                    eventHandler.onProductPurchased(info.getProductId(), info, false);
                }
            }
        } catch (Exception ex) {
            reportBillingError(110, sku, "Error finishing purchase.", ex);
        }
    }

    private void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                reportInitializeError(billingResult.getResponseCode(), "Error updating previous purchases. " + billingResult.getDebugMessage(), null);
                return;
            }
            logDebug(String.format("Successful retrieval of %s purchases.", purchases.size()));

            // Rebuilt from scratch, so a receipt whose purchase Google Play no longer returns is
            // dropped.
            purchaseReceipts.clear();
            for (Purchase purchase : purchases) {
                keepPaidPurchase(purchase);
            }

            // Set only after the receipts are rebuilt, so purchase and consumePurchase wait for
            // the first full load.
            isInitialized = true;
            eventHandler.onPurchasesLoaded();
        } catch (Exception ex) {
            reportInitializeError(100, "Error updating previous purchases.", ex);
        }
    }

    /**
     * Keeps a paid purchase's info under each of its products and returns those infos; a purchase
     * still pending payment gives none.
     */
    private List<GooglePurchaseInfo> keepPaidPurchase(Purchase purchase) {
        List<GooglePurchaseInfo> infos = new ArrayList<>();
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            logInfo(String.format("Purchase of (%s) is pending payment.", TextUtils.join(",", purchase.getProducts())));
            return infos;
        }
        // A purchase with several products yields one info per product, each stored under its own
        // id and sharing the purchase's token.
        for (String productId : purchase.getProducts()) {
            GooglePurchaseInfo info = new GooglePurchaseInfo(purchase, productId);
            purchaseReceipts.put(productId, info);
            infos.add(info);
        }
        return infos;
    }

    @Override
    public void purchase(String skuId) {
        if (!isInitialized) {
            reportBillingError(117, null);
            return;
        }

        GoogleProductDetails details = getProductDetails(skuId);
        // An empty id, or one the store did not return, is refused with 118 before any flow
        // starts.
        if (TextUtils.isEmpty(skuId) || details == null) {
            reportBillingError(118, skuId, null);
            return;
        }

        try {
            // Recorded before launching so onPurchasesUpdated can name the product in its
            // failures.
            purchasingSku = details.getProductId();
            logDebug(String.format("Purchasing product (%s)", purchasingSku));
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(details.getProductDetails())
                            .build()))
                    .build();
            // An OK result only means the flow started; the purchase itself arrives in
            // onPurchasesUpdated.
            BillingResult result = billingClient.launchBillingFlow(getContext(), params);
            if (result.getResponseCode() != BillingResponseCode.OK) {
                reportBillingError(result.getResponseCode(), purchasingSku, "Error launching purchase. " + result.getDebugMessage(), null);
                // Cleared after the report, which reads it.
                purchasingSku = null;
            }
        } catch (Exception ex) {
            // Code 110 with the exception's message; purchasingSku is then cleared so the next
            // result is not tied to this product.
            reportBillingError(110, details.getProductId(), ex);
            purchasingSku = null;
        }
    }

    /**
     * Google Play signs each purchase's data. With receipt validation on, a purchase without a
     * signature fails; checking the signature itself needs the app's licence key, which the game
     * does not pass.
     */
    @Override
    public boolean verifyPurchase(IPurchaseInfo purchaseInfo) {
        // With validation off, every purchase passes; with it on, a purchase whose signature is
        // null or empty fails.
        return !receiptValidation || !TextUtils.isEmpty(purchaseInfo.getSignature());
    }
}
