/*
 * Stand-in for the Google Play Billing Library's consumption listener
 * (com.android.billingclient.api.ConsumeResponseListener), which no registry serves.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
