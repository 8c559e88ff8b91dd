/*
 * Pairs the bitmap a load ended with and its image data, both set once by the constructor and
 * never changed; neither is checked for null.
 */
package com.obvizo.v2.core.data.images.models;

import android.graphics.Bitmap;

/** The result of a GBImageLoader load. */
public class GBImageResponse {

    private final Bitmap mBitmap;
    private final GBImageData mImageData;

    public GBImageResponse(Bitmap bitmap, GBImageData imageData) {
        mBitmap = bitmap;
        mImageData = imageData;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public GBImageData getImageData() {
        return mImageData;
    }
}
