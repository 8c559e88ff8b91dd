package com.obvizo.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager;

/**
 * The app's Application: gives the app context and resources to static code, knows the foreground
 * activity (the last one resumed, until it is destroyed) and counts the started screens
 * (0 = the app is in the background).
 */
public class GBApplication extends Application {

    private static GBApplication sInstance;
    private static Activity sForegroundActivity;
    private static int sStartedScreens;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs sInstance is null, and getAppContext and getAppResources throw.
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Set on resume, not on start, so a paused activity stays the foreground one until
                // another resumes.
                sForegroundActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the current foreground activity clears it; destroying an older activity in
                // the stack leaves it unchanged.
                if (sForegroundActivity == activity) sForegroundActivity = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        // Application.onCreate runs before any activity, so the cached user is loaded before the
        // first screen is created.
        ClassicUserAuthenticationManager.INSTANCE.loadUserFromCache();
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    public static Resources getAppResources() {
        return sInstance.getResources();
    }

    /** The last resumed activity, null once it is destroyed or before any activity resumed. */
    public static Activity getForegroundActivity() {
        return sForegroundActivity;
    }

    /** Called by a screen in onStart. */
    public static void incrementCounter() {
        // Pairs with decrementCounter; more than 0 means at least one screen is started.
        sStartedScreens++;
    }

    /** Called by a screen in onStop; never goes below 0 (some screens decrement without incrementing). */
    public static void decrementCounter() {
        if (sStartedScreens > 0) sStartedScreens--;
    }

    public static int getCounterStateForBackground() {
        // 0 means the app is in the background.
        return sStartedScreens;
    }
}
