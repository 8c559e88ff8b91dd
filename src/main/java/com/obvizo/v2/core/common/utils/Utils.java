package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.os.Build;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity;
import com.obvizo.v2.core.users.data.GBApiUserHelper;

import java.util.regex.Pattern;

public final class Utils {

    private static final String STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id=";

    private Utils() {
    }

    /** Non-null and not blank. */
    public static boolean isStringValid(String s) {
        // trim() drops characters up to U+0020, so "  " is invalid here but passes
        // isStringNonNull.
        return s != null && !s.trim().isEmpty();
    }

    /** Non-null and not empty. */
    public static boolean isStringNonNull(String s) {
        return s != null && !s.isEmpty();
    }

    /** Whether the whole text matches the pattern, letters compared case-insensitively. */
    public static boolean isRegexValid(String text, String regex) {
        // A null text returns false and a malformed regex throws PatternSyntaxException. matches()
        // needs the whole text, so "ab" fails regex "a".
        return text != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text).matches();
    }

    public static boolean containsWhiteSpace(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            // Counts spaces, tabs and line breaks, but not the no-break space.
            if (Character.isWhitespace(s.charAt(i))) return true;
        }
        return false;
    }

    /** The store page of this app. */
    public static String getAppUrlInStore() {
        return STORE_DETAILS_URL + GBApplication.getAppContext().getPackageName();
    }

    public static boolean hasLollipop_API21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** A logged-out user is sent to the login screen of the section and the calling screen closes. */
    public static void startActivityOnlyIfLoggedIn(Activity activity, String sectionId) {
        // Returns in both cases. Code after the call still runs unless the caller checks
        // activity.isFinishing().
        if (!GBApiUserHelper.isLoggedIn()) {
            new ProfileLoginV3Activity().startActivity(activity, sectionId, false, false);
            activity.finish();
        }
    }
}
