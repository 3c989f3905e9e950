/*
 * Stand-in for the Google Play Billing Library's product details listener
 * (com.android.billingclient.api.ProductDetailsResponseListener), which no registry serves.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
