/*
 * A plain stand-in for the store's billing service: it lists the products asked for and answers
 * every purchase and restore as unpaid. Only a test's own call to setPaidForTest makes a
 * product paid; the app never calls it.
 */
package com.obvizo.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StoreBilling {

    private static final StoreBilling INSTANCE = new StoreBilling();

    /** Paid product id -> its purchase token, in the order the products were paid. */
    private final Map<String, String> mPaidProducts = new LinkedHashMap<>();

    private StoreBilling() {
    }

    public static StoreBilling instance() {
        return INSTANCE;
    }

    /** The store's products among the ids asked for: the stand-in knows every id. */
    public List<String> queryProducts(List<String> ids) {
        return new ArrayList<>(ids);
    }

    /** Answers on the calling thread: purchased when a test paid the product, else not paid. */
    public void launchPurchase(Activity activity, String productId, PurchaseListener listener) {
        String token;
        synchronized (mPaidProducts) {
            token = mPaidProducts.get(productId);
        }
        if (token != null) {
            listener.onPurchased(productId, token);
        } else {
            listener.onNotPaid(productId);
        }
    }

    /** The purchases the store knows for this device: only the products a test paid. */
    public List<Purchase> queryOwnedPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (mPaidProducts) {
            for (Map.Entry<String, String> paid : mPaidProducts.entrySet()) {
                purchases.add(new Purchase(paid.getKey(), paid.getValue()));
            }
        }
        return purchases;
    }

    /** For tests only: the product counts as paid from now on, with a new purchase token. */
    public void setPaidForTest(String productId) {
        synchronized (mPaidProducts) {
            mPaidProducts.put(productId, UUID.randomUUID().toString());
        }
    }

    public interface PurchaseListener {
        void onPurchased(String productId, String purchaseToken);

        void onNotPaid(String productId);
    }

    public static final class Purchase {
        private final String mProductId;
        private final String mPurchaseToken;

        public Purchase(String productId, String purchaseToken) {
            mProductId = productId;
            mPurchaseToken = purchaseToken;
        }

        public String getProductId() {
            return mProductId;
        }

        public String getPurchaseToken() {
            return mPurchaseToken;
        }
    }
}
