package com.obvizo.v2.core.data.stats;

import android.app.Activity;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Audience statistics: keeps whether a tracking session runs and the page views and events recorded, and
 * logs each with GBLog. The outside analytics service these went to in the full app is not rebuilt here.
 */
public class StatsManager {

    private static final String TAG = "StatsManager";

    private static StatsManager sInstance;

    private boolean mTracking;
    private final List<String> mPageViews = new ArrayList<>();
    private final List<String> mEvents = new ArrayList<>();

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
        GBLog.d(TAG, "screen tracked: " + activity.getClass().getSimpleName());
    }

    public void stopTrackingExternStats(Activity activity) {
        GBLog.d(TAG, "screen untracked: " + activity.getClass().getSimpleName());
    }

    public void trackPageView(String page) {
        mPageViews.add(page);
        GBLog.d(TAG, "page view: " + page);
    }

    public void trackEvent(String category, String action, String label) {
        String event = category + "/" + action + "/" + label;
        mEvents.add(event);
        GBLog.d(TAG, "event: " + event);
    }

    /** The page views recorded, oldest first. */
    public List<String> getPageViews() {
        return Collections.unmodifiableList(mPageViews);
    }

    /** The events recorded as "category/action/label", oldest first. */
    public List<String> getEvents() {
        return Collections.unmodifiableList(mEvents);
    }
}
