/*
 * Holds one GBAppInfo, fixed at construction, which the app-info selector reads.
 */
package com.obvizo.v2.core.data.appinfo.store;

import com.obvizo.v2.core.data.appinfo.models.GBAppInfo;

public class ClassicAppInfoState {

    private final GBAppInfo mAppInfo;

    public ClassicAppInfoState(GBAppInfo appInfo) {
        mAppInfo = appInfo;
    }

    public GBAppInfo getAppInfo() {
        return mAppInfo;
    }
}
