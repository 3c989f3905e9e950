/*
 * Stand-in for the Google Play Billing Library's result of a request: a BillingResponseCode and a
 * debug message (com.android.billingclient.api.BillingResult), which no registry serves.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
