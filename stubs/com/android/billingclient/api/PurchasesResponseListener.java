/*
 * Stand-in for the Google Play Billing Library's owned purchases listener
 * (com.android.billingclient.api.PurchasesResponseListener), which no registry serves.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
