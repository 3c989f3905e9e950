/*
 * Stand-in for the Google Play Billing Library's paid purchase of one product
 * (com.android.billingclient.api.Purchase), which no registry serves.
 */
package com.android.billingclient.api;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Purchase {
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String orderId;
    private final String productId;
    private final long purchaseTime;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;

    /**
     * The purchase data is written as JSON; with no signing key here, its signature is the
     * Base64 SHA-256 digest of that JSON.
     */
    Purchase(String orderId, String packageName, String productId, long purchaseTime) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = UUID.randomUUID().toString();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", orderId);
        data.put("packageName", packageName);
        data.put("productId", productId);
        data.put("purchaseTime", purchaseTime);
        data.put("purchaseState", 0);
        data.put("purchaseToken", purchaseToken);
        this.originalJson = new Gson().toJson(data);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            this.signature = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Every purchase this stand-in makes is paid. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
