/*
 * Stand-in for the Amazon In-App Purchasing SDK's entry point
 * (com.amazon.device.iap.PurchasingService), which no registry serves. It keeps one store's state:
 * the products and the signed-in user a test puts in it, and the receipts the user owns (a
 * consumable one until it is fulfilled). With no user, user data, purchase updates and purchases
 * fail. A purchase fails (unpaid) unless the test called payNextPurchase() first. Answers reach
 * the registered listener through the main looper. The methods marked test-only are not the SDK's.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public final class PurchasingService {
    /** This stand-in is always a sandbox. */
    public static boolean IS_SANDBOX_MODE = true;

    private static final Map<String, Product> products = new HashMap<>();
    private static final List<Receipt> receipts = new ArrayList<>();
    private static UserData user;
    private static boolean payNext;
    private static PurchasingListener listener;

    private PurchasingService() {
    }

    /** Test-only: empties the store and signs the user out. */
    public static void reset() {
        products.clear();
        receipts.clear();
        user = null;
        payNext = false;
        listener = null;
    }

    /** Test-only: puts a product on sale. */
    public static void addProduct(String sku, ProductType type, String title, String price) {
        products.put(sku, new Product(sku, type, title, title, price));
    }

    /** Test-only: signs a user in on a marketplace (a country code such as "US"). */
    public static void signIn(String userId, String marketplace) {
        user = new UserData(userId, marketplace);
    }

    /** Test-only: the next purchase is paid. */
    public static void payNextPurchase() {
        payNext = true;
    }

    /**
     * The context is ignored in this stub; the Amazon SDK uses it to reach its purchasing service.
     */
    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /**
     * Returns nothing in this stub. The Amazon SDK's getUserData, getProductData,
     * getPurchaseUpdates and purchase each return a RequestId that the matching response carries.
     */
    public static void getUserData() {
        UserData current = user;
        answer(l -> l.onUserDataResponse(new UserDataResponse(
                current == null ? UserDataResponse.RequestStatus.FAILED : UserDataResponse.RequestStatus.SUCCESSFUL, current)));
    }

    public static void getProductData(Set<String> skus) {
        Map<String, Product> found = new HashMap<>();
        Set<String> unavailable = new HashSet<>();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                found.put(sku, products.get(sku));
            } else {
                unavailable.add(sku);
            }
        }
        answer(l -> l.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, found, unavailable)));
    }

    /** Always answers with every receipt the user owns, as a reset request does. */
    public static void getPurchaseUpdates(boolean reset) {
        List<Receipt> owned = user == null ? null : new ArrayList<>(receipts);
        answer(l -> l.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                owned == null ? PurchaseUpdatesResponse.RequestStatus.FAILED : PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, owned)));
    }

    /**
     * An entitlement or subscription the user owns cannot be bought again; consumables can.
     */
    public static void purchase(String sku) {
        Product product = products.get(sku);
        boolean paid = payNext;
        payNext = false;
        PurchaseResponse.RequestStatus status = PurchaseResponse.RequestStatus.SUCCESSFUL;
        Receipt receipt = null;
        if (user == null) {
            status = PurchaseResponse.RequestStatus.FAILED;
        } else if (product == null) {
            status = PurchaseResponse.RequestStatus.INVALID_SKU;
        } else if (product.getProductType() != ProductType.CONSUMABLE && owns(sku)) {
            status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
        } else if (!paid) {
            status = PurchaseResponse.RequestStatus.FAILED;
        } else {
            receipt = new Receipt(UUID.randomUUID().toString(), sku, product.getProductType(), new Date(), null);
            receipts.add(receipt);
        }
        PurchaseResponse response = new PurchaseResponse(status, receipt);
        answer(l -> l.onPurchaseResponse(response));
    }

    /** A fulfilled consumable receipt is no longer owned; other results change nothing. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
        if (fulfillmentResult == FulfillmentResult.FULFILLED) {
            receipts.removeIf(r -> r.getReceiptId().equals(receiptId) && r.getProductType() == ProductType.CONSUMABLE);
        }
    }

    private static boolean owns(String sku) {
        for (Receipt r : receipts) {
            if (r.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static void answer(Consumer<PurchasingListener> response) {
        PurchasingListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> response.accept(target));
        }
    }
}
