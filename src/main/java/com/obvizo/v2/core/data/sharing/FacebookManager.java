package com.obvizo.v2.core.data.sharing;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Install tracking: logs each activation of the app with GBLog. The outside social SDK that
 * received it in the full app is not rebuilt here.
 */
public class FacebookManager {

    private static final String TAG = "FacebookManager";

    private static FacebookManager sInstance;

    /**
     * Created lazily. synchronized so that concurrent first calls get the same instance.
     */
    public static synchronized FacebookManager getInstance() {
        if (sInstance == null) sInstance = new FacebookManager();
        return sInstance;
    }

    private FacebookManager() {
    }

    /** Called each time a screen comes to the foreground. */
    public void activateInstallTracker(Activity activity) {
        // activity must be non-null, because its class name is read.
        GBLog.d(TAG, "app activated from " + activity.getClass().getSimpleName());
    }
}
