package com.obvizo.v2.core.data.appinfo.models;

/** A store product sold in the app and the id of its settings (title, colours) in the subscription page. */
public class GBAppInfoProduct {

    private final String mProductStoreId;
    private final String mProductSettingsId;

    public GBAppInfoProduct(String productStoreId, String productSettingsId) {
        mProductStoreId = productStoreId;
        mProductSettingsId = productSettingsId;
    }

    public String getProductStoreId() {
        return mProductStoreId;
    }

    public String getProductSettingsId() {
        return mProductSettingsId;
    }
}
