/*
 * Fields are final and filled once from IPurchaseInfo's getters; the only value not read from the
 * purchase is IsNewPurchase, which the caller decides.
 */
package com.belbeza.gs.plugin.storekit.models;

import com.belbeza.gs.plugin.storekit.billing.IPurchaseInfo;

/**
 * A purchase's receipt as the game reads it, and whether it comes from a purchase just made
 * (rather than one the store already held).
 */
public class StorekitReceipt {
    public final String OrderId;
    public final String ProductId;
    public final String PurchaseToken;
    public final StorekitReceiptData PurchaseData;
    public final String ResponseData;
    public final String Signature;
    public final boolean IsNewPurchase;

    /**
     * purchaseInfo must not be null; each getter is read once here, so this receipt does not
     * follow later changes reported by those getters.
     */
    public StorekitReceipt(IPurchaseInfo purchaseInfo, boolean isNewPurchase) {
        this.OrderId = purchaseInfo.getOrderId();
        this.ProductId = purchaseInfo.getProductId();
        this.PurchaseToken = purchaseInfo.getPurchaseToken();
        this.PurchaseData = purchaseInfo.getPurchaseData();
        this.ResponseData = purchaseInfo.getResponseData();
        this.Signature = purchaseInfo.getSignature();
        this.IsNewPurchase = isNewPurchase;
    }
}
