package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;

/**
 * The user session as kept in SharedPreferences (written by the user store, read here and by the backend client).
 */
public final class GBApiUserHelper {

    /**
     * These keys must match what the user store writes. Renaming one makes stored sessions
     * unreadable.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USER = "user";
    public static final String KEY_LAST_VALID_LOGIN = "lastValidLogin";
    public static final String KEY_SUBSCRIPTIONS = "subscriptions";
    public static final String KEY_HAS_SKIPPED_LOGIN = "hasSkippedLogin";

    /**
     * Changing this file name drops every stored session, so all users appear logged out.
     */
    private static final String PREFERENCES_NAME = "gb_user_session";

    private GBApiUserHelper() {
    }

    public static SharedPreferences getSessionPreferences() {
        // Fetched from the application context on each call, so GBApplication must have set that
        // context first.
        return GBApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The e-mail of the last successful login or sign-up, or null. */
    public static String getLastValidLogin() {
        return getSessionPreferences().getString(KEY_LAST_VALID_LOGIN, null);
    }

    public static boolean isLoggedIn() {
        // Only the token counts: a stored user without a token is still logged out.
        return getSessionToken() != null;
    }

    /** The backend session token, or null when logged out. */
    public static String getSessionToken() {
        return getSessionPreferences().getString(KEY_TOKEN, null);
    }
}
