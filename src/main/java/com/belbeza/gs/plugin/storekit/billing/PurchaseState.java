/*
 * Maps purchase states to the numbers put in StorekitReceiptData; only the purchased state exists,
 * since receipts are made only for paid purchases.
 */
package com.belbeza.gs.plugin.storekit.billing;

/**
 * A purchase's state, with the value written as purchaseState in a receipt's data (0 for a
 * purchased item, as in Google Play's purchase data).
 */
public enum PurchaseState {
    PURCHASED(0);

    private final int value;

    PurchaseState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
