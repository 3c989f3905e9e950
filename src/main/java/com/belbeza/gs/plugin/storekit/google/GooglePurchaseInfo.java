/*
 * Built by GoogleBillingManager once for each product of a paid purchase; the order id, token,
 * JSON and signature all come from the purchase, so the infos of one purchase differ only in their
 * product id.
 */
package com.belbeza.gs.plugin.storekit.google;

import com.android.billingclient.api.Purchase;
import com.belbeza.gs.plugin.storekit.billing.IPurchaseInfo;
import com.belbeza.gs.plugin.storekit.billing.PurchaseState;
import com.belbeza.gs.plugin.storekit.models.StorekitReceiptData;

/**
 * A paid Google Play purchase of one product. Its response data is the purchase's original JSON,
 * which its signature signs.
 */
public class GooglePurchaseInfo implements IPurchaseInfo {
    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final StorekitReceiptData purchaseData;
    private final String responseData;
    private final String signature;

    public GooglePurchaseInfo(Purchase purchase, String productId) {
        orderId = purchase.getOrderId();
        this.productId = productId;
        purchaseToken = purchase.getPurchaseToken();
        // The receipt data carries only the purchase time, the token and the purchased state;
        // infos are made only for paid purchases, so the state is fixed rather than read from the
        // purchase.
        purchaseData = new StorekitReceiptData();
        purchaseData.purchaseTime = purchase.getPurchaseTime();
        purchaseData.purchaseToken = purchaseToken;
        purchaseData.purchaseState = PurchaseState.PURCHASED.getValue();
        // Kept exactly as given, since the signature is a match for this text.
        responseData = purchase.getOriginalJson();
        signature = purchase.getSignature();
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public StorekitReceiptData getPurchaseData() {
        return purchaseData;
    }

    @Override
    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String getResponseData() {
        return responseData;
    }

    @Override
    public String getSignature() {
        return signature;
    }
}
