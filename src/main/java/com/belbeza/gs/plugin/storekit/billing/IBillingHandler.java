/*
 * Receives what a billing manager reports; the Google manager calls onPurchasesLoaded only once
 * product details and owned purchases have both loaded, and calls onProductPurchased with
 * acknowledge false for each newly paid product.
 */
package com.belbeza.gs.plugin.storekit.billing;

import java.util.List;

/**
 * What a billing manager reports back: loaded purchases and product details, purchases,
 * consumptions and failures, each failure with the store's or the plug-in's code.
 */
public interface IBillingHandler {
    void onAsyncProductConsumed(String sku, String purchaseToken);

    void onAsyncProductsDetailsLoaded(List<IProductDetails> products);

    void onBillingError(int errorCode, String sku, String message, Throwable cause);

    void onBillingInitializeFail(int errorCode, String message, Throwable cause);

    void onConsumeError(int errorCode, String sku, String token, String message, Throwable cause);

    void onProductPurchased(String productId, IPurchaseInfo details, boolean acknowledge);

    void onPurchasesLoaded();
}
