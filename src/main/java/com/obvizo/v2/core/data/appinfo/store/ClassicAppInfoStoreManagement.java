/*
 * Builds the app-info state once, during static initialisation of this class, from the settings'
 * e-mail, in-app purchase flag and product map, and publishes it through a static selector.
 */
package com.obvizo.v2.core.data.appinfo.store;

import com.obvizo.v2.core.data.appinfo.models.GBAppInfo;
import com.obvizo.v2.core.data.appinfo.models.GBAppInfoProduct;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the app-info state, built from the settings' app info when first used. */
public final class ClassicAppInfoStoreManagement {

    /**
     * Set during static initialisation, so loadAppInfo has run before any reader reaches the
     * selector.
     */
    public static ClassicAppInfoStoreSelector selectorStore = new ClassicAppInfoStoreSelector(new ClassicAppInfoState(loadAppInfo()));

    private ClassicAppInfoStoreManagement() {
    }

    private static GBAppInfo loadAppInfo() {
        Map<String, GBAppInfoProduct> products = new LinkedHashMap<>();
        // The LinkedHashMap keeps the settings' iteration order; each store id maps to a product
        // holding its settings id.
        for (Map.Entry<String, String> product : Settings.getGbsettingsAppinfoProducts().entrySet()) {
            products.put(product.getKey(), new GBAppInfoProduct(product.getValue()));
        }
        return new GBAppInfo(Settings.getGbsettingsAppinfoEmail(), Settings.getGbsettingsAppinfoInapppurchaseenabled(), products);
    }
}
