/*
 * Holder with public mutable fields and no logic; StorekitProduct compares purchaseState to
 * PurchaseState.PURCHASED.getValue().
 */
package com.belbeza.gs.plugin.storekit.models;

/**
 * The purchase data a receipt carries: when it was bought, its token and its PurchaseState value.
 */
public class StorekitReceiptData {
    public long purchaseTime;
    public String purchaseToken;
    public int purchaseState;
}
