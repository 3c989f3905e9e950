/*
 * Stand-in for the Google Play Billing Library's consumption request
 * (com.android.billingclient.api.ConsumeParams), which no registry serves.
 */
package com.android.billingclient.api;

public final class ConsumeParams {
    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            // A missing token builds here; the library refuses to build ConsumeParams without one.
            return new ConsumeParams(purchaseToken);
        }
    }
}
