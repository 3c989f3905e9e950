/*
 * Stand-in for the Amazon In-App Purchasing SDK's answer to getPurchaseUpdates
 * (com.amazon.device.iap.model.PurchaseUpdatesResponse), which no registry serves.
 * PurchasingService builds it.
 */
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus requestStatus;
    private final List<Receipt> receipts;

    public PurchaseUpdatesResponse(RequestStatus requestStatus, List<Receipt> receipts) {
        this.requestStatus = requestStatus;
        this.receipts = receipts;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /** The receipts the user owns; null unless the request succeeded. */
    public List<Receipt> getReceipts() {
        return receipts;
    }
}
