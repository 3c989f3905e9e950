/*
 * Stand-in for the Amazon In-App Purchasing SDK's answer to getProductData
 * (com.amazon.device.iap.model.ProductDataResponse), which no registry serves. PurchasingService
 * builds it.
 */
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus requestStatus;
    private final Map<String, Product> productData;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestStatus requestStatus, Map<String, Product> productData, Set<String> unavailableSkus) {
        this.requestStatus = requestStatus;
        this.productData = productData;
        this.unavailableSkus = unavailableSkus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /** The requested products on sale, by SKU. */
    public Map<String, Product> getProductData() {
        return productData;
    }

    /** The requested SKUs that are not on sale. */
    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }
}
