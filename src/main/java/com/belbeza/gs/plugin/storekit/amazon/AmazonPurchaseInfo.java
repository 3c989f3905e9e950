/*
 * Adapts a store receipt to the IPurchaseInfo form used by the billing layer. The receipt ID fills
 * the order ID, purchase token and signature alike, and a JSON snapshot built from the receipt is
 * kept as the response data.
 */
package com.belbeza.gs.plugin.storekit.amazon;

import com.amazon.device.iap.model.Receipt;
import com.google.gson.Gson;
import com.belbeza.gs.plugin.storekit.billing.IPurchaseInfo;
import com.belbeza.gs.plugin.storekit.billing.PurchaseState;
import com.belbeza.gs.plugin.storekit.models.StorekitReceiptData;

import java.util.Date;

public class AmazonPurchaseInfo implements IPurchaseInfo {
    private static final Gson gson = new Gson();
    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final StorekitReceiptData purchaseData;
    private final String responseData;
    private final String signature;

    public AmazonPurchaseInfo(Receipt receipt) {
        Date cancelDate = receipt.getCancelDate();
        // A receipt with no cancel date gives a cancel timestamp of 0; both timestamps are epoch
        // milliseconds from Date.getTime.
        long cancelDateTimestamp = 0;
        if (cancelDate != null) {
            cancelDateTimestamp = cancelDate.getTime();
        }

        AmazonPurchaseData amazonPurchaseData = new AmazonPurchaseData(
                receipt.getReceiptId(),
                receipt.getSku(),
                receipt.getProductType().name(),
                receipt.getPurchaseDate().getTime(),
                cancelDateTimestamp);

        orderId = receipt.getReceiptId();
        productId = receipt.getSku();
        // Because the token equals the receipt ID, consumePurchase can pass it straight to
        // notifyFulfillment.
        purchaseToken = orderId;
        purchaseData = new StorekitReceiptData();
        purchaseData.purchaseTime = receipt.getPurchaseDate().getTime();
        purchaseData.purchaseToken = orderId;
        // Every instance is marked PURCHASED; AmazonBillingManager skips cancelled receipts before
        // building one.
        purchaseData.purchaseState = PurchaseState.PURCHASED.getValue();
        // Serialises the AmazonPurchaseData built above from the receipt ID, SKU, product type
        // name, purchase time and cancel time, using the Gson instance shared by all receipts.
        responseData = gson.toJson(amazonPurchaseData);
        signature = receipt.getReceiptId();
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
