package com.obvizo.v2.core.data.images.models;

/** What a loaded image is made of. */
public class GBImageData {

    /** True when the image could not be loaded and the default bitmap stands in for it. */
    public boolean mIsDefaultData;

    /**
     * GBImageLoader sets this for an empty url, a failed download or undecodable bytes.
     */
    public GBImageData(boolean isDefaultData) {
        mIsDefaultData = isDefaultData;
    }
}
