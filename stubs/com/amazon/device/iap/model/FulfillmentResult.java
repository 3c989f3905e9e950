/*
 * Stand-in for the Amazon In-App Purchasing SDK's fulfillment results
 * (com.amazon.device.iap.model.FulfillmentResult), which no registry serves. PurchasingService
 * builds it.
 */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED,
    UNAVAILABLE
}
