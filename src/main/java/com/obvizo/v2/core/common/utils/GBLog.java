package com.obvizo.v2.core.common.utils;

import android.util.Log;

/** Logging helper; a null message is logged as "null". */
public final class GBLog {
    /**
     * Not instantiable; tags are passed through unchanged.
     */
    private GBLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
