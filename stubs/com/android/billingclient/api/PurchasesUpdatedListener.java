/*
 * Stand-in for the Google Play Billing Library's listener for purchase outcomes
 * (com.android.billingclient.api.PurchasesUpdatedListener), which no registry serves.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null unless the result is OK. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
