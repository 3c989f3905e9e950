/*
 * Stand-in for the Amazon In-App Purchasing SDK's product types, in the SDK's order
 * (com.amazon.device.iap.model.ProductType), which no registry serves. PurchasingService builds
 * it.
 */
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE,
    ENTITLED,
    SUBSCRIPTION
}
