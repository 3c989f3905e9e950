/*
 * Pairs a product id with optional store details and a mutable receipt; hasValidReceipt is the
 * only logic, and it reads Receipt at call time, so setReceipt changes its answer.
 */
package com.belbeza.gs.plugin.storekit.models;

import android.text.TextUtils;

import com.belbeza.gs.plugin.storekit.billing.IProductDetails;
import com.belbeza.gs.plugin.storekit.billing.PurchaseState;

/**
 * A product as the game reads it: its id, the store's details (none when it is built from a SKU
 * alone) and the receipt of the purchase the store holds for it, if any.
 */
public class StorekitProduct {
    public final String ProductId;
    public StorekitReceipt Receipt;
    private final IProductDetails skuDetails;

    /**
     * Built from a SKU alone, getSkuDetails returns null and hasValidReceipt stays false until
     * setReceipt supplies a receipt.
     */
    public StorekitProduct(String sku) {
        this.ProductId = sku;
        this.skuDetails = null;
    }

    public StorekitProduct(IProductDetails skuDetails, StorekitReceipt receipt) {
        // ProductId comes from skuDetails, so passing null here throws NullPointerException;
        // receipt itself may be null.
        this.ProductId = skuDetails.getProductId();
        this.skuDetails = skuDetails;
        this.Receipt = receipt;
    }

    public IProductDetails getSkuDetails() {
        return skuDetails;
    }

    /**
     * A receipt is valid when it holds a token and its data says purchased.
     */
    public boolean hasValidReceipt() {
        // Checks run left to right, so each null guard comes before the field it protects; a
        // receipt lacking data or token gives false instead of throwing.
        return Receipt != null && !TextUtils.isEmpty(Receipt.PurchaseToken) && Receipt.PurchaseData != null
                && Receipt.PurchaseData.purchaseState == PurchaseState.PURCHASED.getValue();
    }

    public void setReceipt(StorekitReceipt receipt) {
        this.Receipt = receipt;
    }
}
