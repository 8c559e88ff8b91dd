package com.obvizo.v2.core.data.stats;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Audience statistics: keeps whether a tracking session runs, and logs the page views and events with
 * GBLog. The outside analytics service these went to in the full app is not rebuilt here.
 */
public class StatsManager {

    private static final String TAG = "StatsManager";

    private static StatsManager sInstance;

    /**
     * Only startTracking and stopTracking change this flag. The screen and event calls neither
     * read nor change it.
     */
    private boolean mTracking;

    /**
     * Created lazily. synchronized so that concurrent first calls share one instance.
     */
    public static synchronized StatsManager getInstance() {
        if (sInstance == null) sInstance = new StatsManager();
        return sInstance;
    }

    private StatsManager() {
    }

    public boolean getIfStatManagerIsTracking() {
        return mTracking;
    }

    public void startTracking() {
        mTracking = true;
        GBLog.d(TAG, "tracking started");
    }

    /** Called when the app goes to the background. */
    public void stopTracking() {
        mTracking = false;
        GBLog.d(TAG, "tracking stopped");
    }

    public void startTrackingExternStats(Activity activity) {
        // activity must be non-null, because its class name is read.
        GBLog.d(TAG, "screen tracked: " + activity.getClass().getSimpleName());
    }

    public void stopTrackingExternStats(Activity activity) {
        GBLog.d(TAG, "screen untracked: " + activity.getClass().getSimpleName());
    }

    public void trackPageView(String page) {
        GBLog.d(TAG, "page view: " + page);
    }

    public void trackEvent(String category, String action, String label) {
        // A null part shows up as "null" in the log line.
        GBLog.d(TAG, "event: " + category + "/" + action + "/" + label);
    }
}
