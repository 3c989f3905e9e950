/*
 * Each public constructor fills one combination of fields through the private one and leaves the
 * rest null, which Gson omits by default, so each event writes only its own keys.
 */
package com.belbeza.gs.plugin.storekit.models;

import com.belbeza.gs.plugin.core.json.JSONSerializable;

/**
 * The data of a Storekit event for the game: a product or the loaded products, a failure, and
 * whether a subscription is active. Fields left unset are not written.
 */
public class StorekitEvent extends JSONSerializable {
    /**
     * The capitalized field names are the JSON keys Gson writes.
     */
    public final StorekitProduct Product;
    public final StorekitProduct[] Products;
    public final StorekitFailure Failure;
    /**
     * Boolean rather than boolean, so it can be null and left out of events that aren't about a
     * subscription.
     */
    public final Boolean IsActive;

    private StorekitEvent(StorekitProduct product, StorekitProduct[] products, StorekitFailure failure, Boolean isActive) {
        this.Product = product;
        this.Products = products;
        this.Failure = failure;
        this.IsActive = isActive;
    }

    public StorekitEvent(StorekitProduct product) {
        this(product, null, null, null);
    }

    public StorekitEvent(StorekitProduct product, boolean isActive) {
        this(product, null, null, isActive);
    }

    public StorekitEvent(StorekitProduct[] products) {
        this(null, products, null, null);
    }

    public StorekitEvent(StorekitProduct product, StorekitFailure failure) {
        this(product, null, failure, null);
    }

    public StorekitEvent(StorekitFailure failure) {
        this(null, null, failure, null);
    }
}
