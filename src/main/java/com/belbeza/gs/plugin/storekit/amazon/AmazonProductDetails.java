/*
 * Holds one store product as an immutable record, combining the store's title, description, price
 * text and type with the currency code and user ID captured from user data.
 */
package com.belbeza.gs.plugin.storekit.amazon;

import android.text.TextUtils;

import com.amazon.device.iap.model.ProductType;
import com.belbeza.gs.plugin.storekit.billing.IProductDetails;
import com.belbeza.gs.plugin.storekit.billing.Price;
import com.belbeza.gs.plugin.storekit.models.StorekitProductType;

public class AmazonProductDetails implements IProductDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final Price price;
    private final String currency;
    private final String userId;
    private final StorekitProductType type;
    private final Double priceDouble;

    /**
     * Price splits the price text; its numeric value is parsed into priceDouble, which is 0.0 when
     * the value is empty. A value Double cannot parse throws NumberFormatException out of the
     * constructor, and onProductDataResponse turns it into a per-product error message.
     */
    public AmazonProductDetails(String productId, String title, String description, String currencyCode, String userId, String price, ProductType productType) {
        this.price = new Price(price);
        if (!TextUtils.isEmpty(this.price.getValue())) {
            priceDouble = Double.parseDouble(this.price.getValue());
        } else {
            priceDouble = 0.0;
        }

        this.productId = productId;
        this.title = title;
        this.description = description;
        this.currency = currencyCode;
        this.userId = userId;
        // Converts through the store enum's ordinal, so reordering either enum changes which type
        // results.
        this.type = StorekitProductType.valueOf(productType.ordinal());
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public String getCurrencySymbol() {
        return price.getSymbol();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getPrice() {
        return price.toString();
    }

    @Override
    public double getPriceDouble() {
        return priceDouble;
    }

    @Override
    public String getPriceValue() {
        return price.getValue();
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public StorekitProductType getProductType() {
        return type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
