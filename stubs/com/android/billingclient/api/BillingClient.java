/*
 * Stand-in for the Google Play Billing Library's client
 * (com.android.billingclient.api.BillingClient), which no registry serves. It keeps one store's
 * state: the one-time products and the signed-in Google account a test puts in it, and the
 * purchases owned until they are consumed. With no account, connecting fails
 * (BILLING_UNAVAILABLE); calls on a client that is not connected answer SERVICE_DISCONNECTED. A
 * purchase answers USER_CANCELED (unpaid) unless the test called payNextPurchase() first. Answers
 * reach their listeners through the main looper. The methods marked test-only are not the
 * library's.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    /** Owned purchases by token. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static String account;
    private static boolean payNext;
    private static int orders;

    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    /** Test-only: empties the store and signs the account out. */
    public static void resetStore() {
        products.clear();
        owned.clear();
        account = null;
        payNext = false;
    }

    /** Test-only: puts a one-time product on sale. */
    public static void addProduct(String productId, String title, String formattedPrice, long priceAmountMicros, String currencyCode) {
        // The title also fills the description here, unlike the library, where a product's
        // description is set on its own.
        products.put(productId, new ProductDetails(productId, title, title, formattedPrice, priceAmountMicros, currencyCode));
    }

    /** Test-only: signs a Google account in. */
    public static void signIn(String googleAccount) {
        account = googleAccount;
    }

    /** Test-only: the next purchase is paid. */
    public static void payNextPurchase() {
        payNext = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * connected changes only here and never drops afterwards, so onBillingServiceDisconnected is
     * never called, unlike the library, which calls it when the Play service connection is lost.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connected = account != null;
        BillingResult result = connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No Google account is signed in.");
        post(() -> stateListener.onBillingSetupFinished(result));
    }

    /** Answers with the requested products on sale; the others are left out. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if (connected && ProductType.INAPP.equals(product.getProductType()) && products.containsKey(product.getProductId())) {
                found.add(products.get(product.getProductId()));
            }
        }
        BillingResult result = status();
        post(() -> responseListener.onProductDetailsResponse(result, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        if (connected && ProductType.INAPP.equals(params.getProductType())) {
            purchases.addAll(owned.values());
        }
        BillingResult result = status();
        post(() -> responseListener.onQueryPurchasesResponse(result, purchases));
    }

    /**
     * Answers OK once the flow is shown; its outcome reaches the PurchasesUpdatedListener. A
     * product is owned until its purchase is consumed and cannot be bought again meanwhile.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored and no purchase screen is shown, unlike the library, which
        // starts its screen from it; the outcome follows only from the store's state and
        // payNextPurchase.
        if (!connected) {
            return status();
        }
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        boolean paid = payNext;
        payNext = false;
        BillingResult result;
        List<Purchase> purchases = null;
        if (!products.containsKey(productId)) {
            result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Product is not on sale.");
        } else if (owns(productId)) {
            result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
        } else if (!paid) {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
        } else {
            Purchase purchase = new Purchase("GPA.0000-" + (++orders), packageName, productId, System.currentTimeMillis());
            owned.put(purchase.getPurchaseToken(), purchase);
            purchases = Collections.singletonList(purchase);
            result = new BillingResult(BillingResponseCode.OK, "");
        }
        BillingResult outcome = result;
        List<Purchase> made = purchases;
        post(() -> listener.onPurchasesUpdated(outcome, made));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        BillingResult result = status();
        if (connected && owned.remove(token) == null) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token.");
        }
        BillingResult outcome = result;
        post(() -> responseListener.onConsumeResponse(outcome, token));
    }

    private static boolean owns(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    private BillingResult status() {
        return connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected.");
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.listener = purchasesUpdatedListener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        /** As the library does, refuses a client without a listener or pending purchases. */
        public BillingClient build() {
            if (listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener and pending purchases support are required.");
            }
            return new BillingClient(context, listener);
        }
    }
}
