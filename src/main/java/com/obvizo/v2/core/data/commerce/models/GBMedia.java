package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.SettingsConstants;

/** An image kept by the backend, known by its absolute URL. */
public class GBMedia {

    private final String mUrl;

    public GBMedia(String url) {
        mUrl = url;
    }

    /** The backend serves one size of each image, whatever the format and size asked. */
    public String getMediaUrl(SettingsConstants.ThumbFormat format, CommonConstants.ImageSize size) {
        // Callers get the same full image even when they ask for a small thumbnail.
        return mUrl;
    }
}
