/*
 * The Google manager makes one info per product of a purchase, so several infos can share an order
 * id and a token.
 */
package com.belbeza.gs.plugin.storekit.billing;

import com.belbeza.gs.plugin.storekit.models.StorekitReceiptData;

/**
 * A purchase as a store reports it: its ids, its token, and the store's raw data and signature.
 */
public interface IPurchaseInfo {
    String getOrderId();

    String getProductId();

    StorekitReceiptData getPurchaseData();

    String getPurchaseToken();

    String getResponseData();

    String getSignature();
}
