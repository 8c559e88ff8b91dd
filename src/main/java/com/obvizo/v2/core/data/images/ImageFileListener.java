package com.obvizo.v2.core.data.images;

import com.obvizo.v2.core.data.images.models.GBImageResponse;

/** Progress of a GBImageLoader load, told on the main thread. */
public interface ImageFileListener {
    void onImageFileLoadStarted();

    /**
     * When the bitmap comes from the cache, this is called inside loadImage() itself.
     */
    void onImageFileLoadSuccess(GBImageResponse response);

    /** The response holds the default bitmap (possibly null), its data marked as default. */
    void onImageFileLoadFailed(GBImageResponse response);
}
