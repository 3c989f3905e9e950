/*
 * Stand-in for the Amazon In-App Purchasing SDK's answer to purchase
 * (com.amazon.device.iap.model.PurchaseResponse), which no registry serves. PurchasingService
 * builds it.
 */
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }

    private final RequestStatus requestStatus;
    private final Receipt receipt;

    public PurchaseResponse(RequestStatus requestStatus, Receipt receipt) {
        this.requestStatus = requestStatus;
        this.receipt = receipt;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /** Null unless the purchase succeeded. */
    public Receipt getReceipt() {
        return receipt;
    }
}
