package com.obvizo.v2.core.data.appinfo.models;

import java.util.Map;

/** The app's own information: contact e-mail, whether in-app purchase is on, the products by store id. */
public class GBAppInfo {

    private final String mEmail;
    /**
     * Null when the settings give no value, and unboxing it then throws.
     */
    private final Boolean mInAppPurchaseEnabled;
    private final Map<String, GBAppInfoProduct> mProducts;

    public GBAppInfo(String email, Boolean inAppPurchaseEnabled, Map<String, GBAppInfoProduct> products) {
        mEmail = email;
        mInAppPurchaseEnabled = inAppPurchaseEnabled;
        // The map is kept as given, not copied; its keys are the store product ids.
        mProducts = products;
    }

    public String getEmail() {
        return mEmail;
    }

    public Boolean getInAppPurchaseEnabled() {
        return mInAppPurchaseEnabled;
    }

    public Map<String, GBAppInfoProduct> getProducts() {
        return mProducts;
    }
}
