/*
 * Stand-in for the Google Play Billing Library's connection listener
 * (com.android.billingclient.api.BillingClientStateListener), which no registry serves.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
