package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ImageUtils {

    private ImageUtils() {
    }

    /** Asks the media scanner to index the image so that galleries show it. */
    public static void addMediaToGallery(Context context, Uri uri) {
        // The broadcast returns at once, and the scan runs later.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
