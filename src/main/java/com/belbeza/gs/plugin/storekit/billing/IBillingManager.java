/*
 * In the Google manager, purchase and consumePurchase are refused with an error until initialize
 * has loaded the owned purchases, and getProductDetails and getPurchaseInfo answer only from what
 * was loaded.
 */
package com.belbeza.gs.plugin.storekit.billing;

import com.belbeza.gs.plugin.storekit.models.StorekitProductType;

import java.util.Map;

/**
 * One store's billing: it loads the game's products and the owned purchases, purchases and
 * consumes, and answers through an IBillingHandler.
 */
public interface IBillingManager {
    void consumePurchase(IProductDetails product, String purchaseToken);

    IProductDetails getProductDetails(String productId);

    void getProductsDetailsAsync();

    IPurchaseInfo getPurchaseInfo(String sku);

    void initialize(Map<String, StorekitProductType> skuTypes);

    void loadOwnedPurchases();

    void purchase(String skuId);

    void setReceiptValidation(boolean isReceiptValidationEnabled);

    boolean verifyPurchase(IPurchaseInfo purchaseInfo);
}
