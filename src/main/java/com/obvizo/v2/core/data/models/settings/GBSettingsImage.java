package com.obvizo.v2.core.data.models.settings;

/** Image of an icon: asset path ("" if none) and whether it keeps its own colours (else it is tinted). */
public class GBSettingsImage {

    private final String mImageUrl;
    private final boolean mColored;

    /**
     * Settings passes "" for a missing url, never null, so test for emptiness rather than null.
     */
    public GBSettingsImage(String imageUrl, boolean colored) {
        mImageUrl = imageUrl;
        mColored = colored;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isColored() {
        return mColored;
    }
}
