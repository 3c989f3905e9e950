/*
 * It has no getters, so its private values can only be read by reflection-based JSON such as Gson,
 * which writes each field under its own name; renaming a field changes the written key.
 */
package com.belbeza.gs.plugin.storekit.amazon;

/**
 * An Amazon receipt as written, in JSON, into a purchase's response data. Times are in
 * milliseconds; a receipt that was never cancelled has cancelDate 0.
 */
public class AmazonPurchaseData {
    private final String receiptId;
    private final String sku;
    private final String productType;
    private final long purchaseDate;
    private final long cancelDate;

    public AmazonPurchaseData(String receiptId, String sku, String productType, long purchaseDate, long cancelDate) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
        this.purchaseDate = purchaseDate;
        this.cancelDate = cancelDate;
    }
}
