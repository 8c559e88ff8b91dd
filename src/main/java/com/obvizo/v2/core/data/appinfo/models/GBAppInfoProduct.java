package com.obvizo.v2.core.data.appinfo.models;

/** A store product sold in the app and the id of its settings (title, colours) in the subscription page. */
public class GBAppInfoProduct {

    private final String mProductSettingsId;

    /**
     * The store id is the key in GBAppInfo's product map and is not kept here.
     */
    public GBAppInfoProduct(String productSettingsId) {
        mProductSettingsId = productSettingsId;
    }

    public String getProductSettingsId() {
        return mProductSettingsId;
    }
}
