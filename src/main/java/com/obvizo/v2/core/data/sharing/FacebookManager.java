package com.obvizo.v2.core.data.sharing;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Install tracking: records that the app was activated and logs it with GBLog. The outside social SDK that
 * received it in the full app is not rebuilt here.
 */
public class FacebookManager {

    private static final String TAG = "FacebookManager";

    private static FacebookManager sInstance;

    private int mActivations;

    public static synchronized FacebookManager getInstance() {
        if (sInstance == null) sInstance = new FacebookManager();
        return sInstance;
    }

    private FacebookManager() {
    }

    /** Called each time a screen comes to the foreground. */
    public void activateInstallTracker(Activity activity) {
        mActivations++;
        GBLog.d(TAG, "app activated from " + activity.getClass().getSimpleName());
    }

    /** How many activations were recorded. */
    public int getActivationCount() {
        return mActivations;
    }
}
