/*
 * Plain enum with no fields or methods, so each failure reason is told apart only by its constant
 * name and declaration position.
 */
package com.belbeza.gs.plugin.storekit.models;

/**
 * Why initialization, a purchase or a consumption failed, as the game reads it.
 */
public enum StorekitFailure {
    Unknown,
    UserCancelled,
    ProductUnavailable,
    NetworkError,
    SignatureInvalid,
    PurchasingUnavailable,
    PaymentDeclined,
    ExistingPurchasePending,
    LoginError
}
