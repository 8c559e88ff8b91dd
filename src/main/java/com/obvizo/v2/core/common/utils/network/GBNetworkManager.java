/*
 * Static check of whether the device has a connected active network, read from the system
 * ConnectivityManager, without any request to the backend.
 */
package com.obvizo.v2.core.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvizo.v2.GBApplication;

public final class GBNetworkManager {

    private GBNetworkManager() {
    }

    /** True when the device has a connected active network. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) GBApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
