/*
 * Stand-in for the Amazon In-App Purchasing SDK's product on sale
 * (com.amazon.device.iap.model.Product), which no registry serves. PurchasingService builds it.
 */
package com.amazon.device.iap.model;

public final class Product {
    private final String sku;
    private final ProductType productType;
    private final String title;
    private final String description;
    private final String price;

    public Product(String sku, ProductType productType, String title, String description, String price) {
        this.sku = sku;
        this.productType = productType;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** The price as the user's marketplace formats it, such as "$0.99". */
    public String getPrice() {
        return price;
    }
}
