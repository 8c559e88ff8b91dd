package com.obvizo.v2;

/**
 * Constants only; the private constructor stops it from being instantiated.
 */
public final class CommonConstants {

    /** Prefix of the app's internal links, e.g. "gbapp://section=200&item=7". */
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "gbapp://";

    private CommonConstants() {
    }

    /** Image sizes a media can be asked in. */
    public enum ImageSize {
        QUARTERSCREEN_WIDTH
    }
}
