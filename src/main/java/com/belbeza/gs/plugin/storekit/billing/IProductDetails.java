/*
 * In the Google manager getPrice is the store's formatted text, getPriceValue its digits with a
 * dot, and getPriceDouble the amount worked out from micros.
 */
package com.belbeza.gs.plugin.storekit.billing;

import com.belbeza.gs.plugin.storekit.models.StorekitProductType;

/**
 * A product as a store describes it.
 */
public interface IProductDetails {
    String getCurrency();

    String getCurrencySymbol();

    String getDescription();

    String getPrice();

    double getPriceDouble();

    String getPriceValue();

    String getProductId();

    StorekitProductType getProductType();

    String getTitle();

    String getUserId();
}
