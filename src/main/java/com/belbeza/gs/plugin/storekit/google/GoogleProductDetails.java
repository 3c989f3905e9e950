/*
 * Copies what the game needs out of Google Play's product details at construction, so later reads
 * don't touch the library object; only getProductDetails hands that object back, for launching a
 * purchase.
 */
package com.belbeza.gs.plugin.storekit.google;

import com.android.billingclient.api.ProductDetails;
import com.belbeza.gs.plugin.storekit.billing.IProductDetails;
import com.belbeza.gs.plugin.storekit.billing.Price;
import com.belbeza.gs.plugin.storekit.models.StorekitProductType;

/**
 * A Google Play one-time product's details, with the type the game gave it. The price value
 * comes from the formatted price, the price as a number from its micros. Google Play gives no
 * user id.
 */
public class GoogleProductDetails implements IProductDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final Price price;
    private final String currency;
    private final StorekitProductType type;
    private final double priceDouble;
    /**
     * Transient, so Gson skips the library object and writes only the copied fields.
     */
    private final transient ProductDetails productDetails;

    public GoogleProductDetails(ProductDetails productDetails, StorekitProductType productType) {
        // Read from the one-time offer only; if the offer is missing the constructor throws, and
        // onProductDetailsResponse logs the product and leaves it out.
        ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
        this.productId = productDetails.getProductId();
        this.title = productDetails.getTitle();
        this.description = productDetails.getDescription();
        // Parsed once here, so the symbol and the plain value come from the same text; for
        // example, "1,99 €" gives "€" and "1.99".
        this.price = new Price(offer.getFormattedPrice());
        this.currency = offer.getPriceCurrencyCode();
        // Micros are millionths of the currency unit, so 1990000 gives 1.99; dividing by a double
        // keeps the fraction that long division would drop.
        this.priceDouble = offer.getPriceAmountMicros() / 1_000_000.0;
        this.type = productType;
        this.productDetails = productDetails;
    }

    /**
     * What a purchase flow is launched with.
     */
    ProductDetails getProductDetails() {
        return productDetails;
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
        return null;
    }
}
