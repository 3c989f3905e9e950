/*
 * Connects the storekit billing layer to the Amazon in-app purchasing service through a chain of
 * asynchronous callbacks. initialize registers this object as the listener and asks for user data.
 * onUserDataResponse records the currency and user ID and requests product data in partitions.
 * onProductDataResponse fills loadedProductsDetails, and once every partition has answered,
 * loadOwnedPurchases requests the receipt history. onPurchaseUpdatesResponse rebuilds
 * purchaseReceipts and only then sets isInitialized, which purchase and consumePurchase require.
 * purchasingSku carries the requested SKU from purchase to onPurchaseResponse.
 */
package com.belbeza.gs.plugin.storekit.amazon;

import android.text.TextUtils;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.belbeza.gs.plugin.core.context.IPluginContext;
import com.belbeza.gs.plugin.storekit.IAnalyticsProbe;
import com.belbeza.gs.plugin.storekit.Utils;
import com.belbeza.gs.plugin.storekit.billing.BillingBase;
import com.belbeza.gs.plugin.storekit.billing.IBillingHandler;
import com.belbeza.gs.plugin.storekit.billing.IProductDetails;
import com.belbeza.gs.plugin.storekit.billing.IPurchaseInfo;
import com.belbeza.gs.plugin.storekit.models.StorekitProductType;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AmazonBillingManager extends BillingBase implements PurchasingListener {
    /**
     * Chunk size handed to Utils.getPartitions for the SKU lists sent in each getProductData
     * request.
     */
    private static final int AMAZON_MAX_PRODUCT_DATA_REQUEST_SIZE = 100;
    /**
     * Keyed by SKU; cleared at the start of each download round and filled by
     * onProductDataResponse, so lookups return null until the matching partition has answered.
     */
    private final Map<String, AmazonProductDetails> loadedProductsDetails = new HashMap<>();
    /**
     * Keeps a repeated initialize from registering the listener twice; only the main-thread task
     * reads or writes it.
     */
    private boolean listenerRegistered;
    /**
     * SKU of the purchase in flight, used for error reports in onPurchaseResponse when the receipt
     * carries no SKU.
     */
    private String purchasingSku;
    /**
     * Set from user data and copied into every AmazonProductDetails built afterwards, so it must
     * be set before product data arrives.
     */
    private String currencyCode;
    private String userId;
    /**
     * Number of getProductData responses still outstanding; each successful response decrements
     * it. A failed response forces it to 0, so later successes drop below zero and never trigger
     * loadOwnedPurchases.
     */
    private int productDataPartitionCount;
    /**
     * Set only after owned purchases load successfully; purchase and consumePurchase refuse to act
     * until then.
     */
    private boolean isInitialized;

    public AmazonBillingManager(IPluginContext pluginContext, IBillingHandler eventHandler, IAnalyticsProbe probe) {
        super(pluginContext, eventHandler, probe);
    }

    /**
     * Treats the marketplace as a country code and falls back to the device locale's country when
     * it is empty, so "DE" yields "EUR". An unsupported country makes Currency.getInstance throw,
     * or return null so the next line fails; onUserDataResponse catches either and reports an
     * initialize error.
     */
    private String getCurrencyCode(String marketplace) {
        String countryCode = TextUtils.isEmpty(marketplace) ? Locale.getDefault().getCountry() : marketplace;
        Locale locale = new Locale("", countryCode);
        Currency currency = Currency.getInstance(locale);
        return currency.getCurrencyCode();
    }

    private void startProductDataDownloads(List<String> skusList) {
        // Clearing first means a new round never mixes details from an earlier one.
        loadedProductsDetails.clear();
        List<List<String>> partitions = Utils.getPartitions(skusList, AMAZON_MAX_PRODUCT_DATA_REQUEST_SIZE);
        // Set before any request goes out so every response has a count to decrement; with three
        // partitions, owned purchases load after the third successful response.
        productDataPartitionCount = partitions.size();
        for (int i = 0; i < productDataPartitionCount; i++) {
            PurchasingService.getProductData(new HashSet<>(partitions.get(i)));
        }
    }

    @Override
    public void consumePurchase(IProductDetails product, String purchaseToken) {
        if (!isInitialized) {
            reportConsumeError(117, product.getProductId(), purchaseToken);
            return;
        }

        String productId = product.getProductId();

        probe.set("productId", productId);
        probe.set("purchaseToken", purchaseToken);

        try {
            logDebug(String.format("Consuming purchase. Product (%s). Token (%s)", productId, purchaseToken));

            // The token is the receipt ID, since AmazonPurchaseInfo uses it as purchaseToken, so
            // this marks that receipt fulfilled with the store.
            PurchasingService.notifyFulfillment(purchaseToken, FulfillmentResult.FULFILLED);

            // Runs only if notifyFulfillment returned; if it throws, the receipt stays stored and
            // the error is reported instead of onAsyncProductConsumed.
            purchaseReceipts.remove(productId);

            eventHandler.onAsyncProductConsumed(productId, purchaseToken);
        } catch (Throwable t) {
            reportConsumeError(110, productId, purchaseToken, t);
        }
    }

    @Override
    public AmazonProductDetails getProductDetails(String productId) {
        // Returns null for an unknown SKU, a SKU whose partition has not answered, or a null
        // productId.
        return loadedProductsDetails.get(productId);
    }

    @Override
    public void getProductsDetailsAsync() {
        // Collects details in gameProducts order, silently skipping SKUs that were unavailable or
        // failed to build. Partitioning changes only the loop shape, not the result, and the
        // handler is called before the method returns, even with an empty list.
        List<IProductDetails> result = new ArrayList<>();

        for (List<String> productIds : Utils.getPartitions(Utils.getSkuListFromProducts(gameProducts), AMAZON_MAX_PRODUCT_DATA_REQUEST_SIZE)) {
            for (String productId : productIds) {
                AmazonProductDetails productDetails = getProductDetails(productId);
                if (productDetails == null) {
                    continue;
                }

                result.add(productDetails);
            }
        }

        eventHandler.onAsyncProductsDetailsLoaded(result);
    }

    @Override
    public void initialize(Map<String, StorekitProductType> skuTypes) {
        super.initialize(skuTypes);

        // Runs on the main thread. A second initialize skips registration but still requests user
        // data, which restarts the whole load chain.
        Utils.runOnMainThread(() -> {
            try {
                if (!listenerRegistered) {
                    logDebug("Attempting to register AmazonBillingManager as PurchasingListener!");
                    PurchasingService.registerListener(getContext(), this);
                    listenerRegistered = true;
                } else {
                    logDebug("AmazonBillingManager is already registered as PurchasingListener!");
                }
                logInfo("PurchasingService. Getting user data");
                PurchasingService.getUserData();
            } catch (Exception ex) {
                reportInitializeError(113, "Error while getting user data", ex);
            }
        });
    }

    @Override
    public void loadOwnedPurchases() {
        try {
            // Passing true asks for the full receipt history rather than only changes since the
            // last call; the results arrive in onPurchaseUpdatesResponse.
            PurchasingService.getPurchaseUpdates(true);
        } catch (Exception ex) {
            reportBillingError(110, null, "Error loading previous purchases.", ex);
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse productDataResponse) {
        try {
            final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
            switch (status) {
                case SUCCESSFUL:
                    logDebug(String.format("Successful retrieval of %s products.", productDataResponse.getProductData().size()));

                    List<String> errorProductMessages = new ArrayList<>();

                    // Each product is built separately, so one that fails, such as one whose price
                    // does not parse, is logged and skipped while the rest still load.
                    for (Map.Entry<String, Product> entry : productDataResponse.getProductData().entrySet()) {
                        final Product val = entry.getValue();
                        try {
                            loadedProductsDetails.put(val.getSku(), new AmazonProductDetails(val.getSku(), val.getTitle(), val.getDescription(), currencyCode, userId, val.getPrice(), val.getProductType()));
                        } catch (Exception ex) {
                            errorProductMessages.add(String.format("(Product: %s. Message: %s.)", val.getSku(), ex.getMessage()));
                        }
                    }

                    if (!errorProductMessages.isEmpty()) {
                        logError(String.format("Error initializing products. %s", TextUtils.join(",", errorProductMessages)));
                    }

                    if (!productDataResponse.getUnavailableSkus().isEmpty())
                        logWarning(String.format("SKUs not found on Store. (%s)", TextUtils.join(",", productDataResponse.getUnavailableSkus())));

                    // Owned purchases are loaded once every partition has answered
                    if (--productDataPartitionCount == 0) {
                        loadOwnedPurchases();
                    }
                    break;
                case FAILED:
                case NOT_SUPPORTED:
                    // The chain stops here without loading owned purchases, so isInitialized stays
                    // false.
                    productDataPartitionCount = 0;
                    reportInitializeError(112, null);
                    break;
            }
        } catch (Exception ex) {
            productDataPartitionCount = 0;
            reportInitializeError(112, ex);
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        try {
            final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
            final Receipt receipt = purchaseResponse.getReceipt();

            // Prefers the receipt's SKU; with no receipt or an empty SKU, the one remembered by
            // purchase is used in error reports.
            String sku = receipt != null ? receipt.getSku() : null;
            if (TextUtils.isEmpty(sku)) {
                sku = purchasingSku;
            }

            switch (status) {
                case SUCCESSFUL:
                    if (receipt == null) {
                        reportBillingError(114, null, "Error finishing purchase. Status was SUCCESS but the receipt is null.", null);
                        return;
                    }

                    if (receipt.isCanceled()) {
                        reportBillingError(102, sku, "Receipt is cancelled.", null);
                        return;
                    }

                    AmazonPurchaseInfo info = new AmazonPurchaseInfo(receipt);
                    // Stored by SKU so consumePurchase can remove it later; a newer receipt for
                    // the same SKU replaces an older one.
                    purchaseReceipts.put(receipt.getSku(), info);
                    eventHandler.onProductPurchased(receipt.getSku(), info, false);
                    break;
                case ALREADY_PURCHASED:
                    reportBillingError(7, sku, "Error finishing purchase, already purchased.", null);
                    break;
                case INVALID_SKU:
                    reportBillingError(4, sku, "Error finishing purchase, sku is invalid.", null);
                    break;
                case FAILED:
                case NOT_SUPPORTED:
                    reportBillingError(2, sku, "Error finishing purchase. AmazonStatus: " + status, null);
                    break;
            }
        } catch (Exception ex) {
            reportBillingError(110, purchasingSku, "Error finishing purchase.", ex);
        }
        // Reached after a break or the catch; the early returns for a null or cancelled receipt
        // leave the method before this line.
        this.purchasingSku = null;
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
        try {
            final PurchaseUpdatesResponse.RequestStatus status = purchaseUpdatesResponse.getRequestStatus();
            switch (status) {
                case SUCCESSFUL:
                    logDebug(String.format("Successful retrieval of %s receipts.", purchaseUpdatesResponse.getReceipts().size()));

                    // Rebuilt from scratch, so receipts the store no longer returns disappear from
                    // the map.
                    purchaseReceipts.clear();

                    for (Receipt r : purchaseUpdatesResponse.getReceipts()) {
                        if (!r.isCanceled()) {
                            AmazonPurchaseInfo info = new AmazonPurchaseInfo(r);
                            purchaseReceipts.put(r.getSku(), info);
                        } else {
                            // Cancelled receipts are not stored. They are recorded in the probe
                            // and reported to the store as UNAVAILABLE, and a failed report is
                            // recorded rather than thrown so the loop continues.
                            probe.enterContext("reportCancelledReceipt", () -> {
                                probe.set("sku", r.getSku());
                                probe.set("userId", userId);
                                probe.set("receiptId", r.getReceiptId());
                                probe.set("cancelledDate", r.getCancelDate().getTime());
                                try {
                                    PurchasingService.notifyFulfillment(r.getReceiptId(), FulfillmentResult.UNAVAILABLE);
                                    probe.set("reportedToAmazon", "ok");
                                } catch (Exception ex) {
                                    probe.set("reportedToAmazon", "failed");
                                    probe.set("reportedToAmazonFailure", ex.getMessage());
                                }
                            });
                        }
                    }

                    // Set only after every receipt is handled; FAILED or NOT_SUPPORTED leaves it
                    // false, so purchases stay blocked.
                    isInitialized = true;
                    eventHandler.onPurchasesLoaded();
                    break;
                case FAILED:
                case NOT_SUPPORTED:
                    reportInitializeError(100, "Error updating previous purchases.", null);
                    break;
            }
        } catch (Exception ex) {
            reportInitializeError(100, "Error updating previous purchases.", ex);
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {
        try {
            // Used only in the failure message below.
            String environment = PurchasingService.IS_SANDBOX_MODE ? "SANDBOX" : "PRODUCTION";

            final UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();

            switch (status) {
                case SUCCESSFUL:
                    final String userMarketPlace = userDataResponse.getUserData().getMarketplace();
                    currencyCode = getCurrencyCode(userMarketPlace);
                    userId = userDataResponse.getUserData().getUserId();

                    logDebug(String.format("Received user %s for marketplace %s. CurrencyCode %s", userId, userMarketPlace, currencyCode));
                    // Product data is requested only after currencyCode and userId are set,
                    // because every AmazonProductDetails built from the responses copies them.
                    startProductDataDownloads(Utils.getSkuListFromProducts(gameProducts));
                    break;
                case FAILED:
                case NOT_SUPPORTED:
                    reportInitializeError(113,
                            String.format("Error contacting amazon for User Data. Environment: %s. Error: %s", environment, userDataResponse.toString()), null);
                    break;
            }
        } catch (Exception ex) {
            reportInitializeError(113, "Error contacting amazon for User Data.", ex);
        }
    }

    @Override
    public void purchase(String skuId) {

        // Checks run in order: first initialization, then an empty SKU or one whose details never
        // loaded.
        if (!isInitialized) {
            reportBillingError(117, null);
            return;
        }

        AmazonProductDetails details = getProductDetails(skuId);
        if (TextUtils.isEmpty(skuId) || details == null) {
            reportBillingError(118, skuId, null);
            return;
        }

        try {
            // Set before the service call so onPurchaseResponse can fall back to it; reset below
            // if the call throws, so a failed request leaves no stale value.
            purchasingSku = details.getProductId();
            logDebug(String.format("Purchasing product (%s)", purchasingSku));
            PurchasingService.purchase(purchasingSku);
        } catch (Exception ex) {
            reportBillingError(110, details.getProductId(), ex);
            purchasingSku = null;
        }
    }

    @Override
    public boolean verifyPurchase(IPurchaseInfo purchaseInfo) {
        //TODO: Implement verification or remove function altogether.
        return true;
    }

}
