package com.obvizo.v2.core.data.images.plugins;

import android.widget.ImageView;

/** Fades the view in when GBImageLoader has displayed a bitmap in it. */
public class FadeDisplayImagePlugin {

    private static final long DURATION_MS = 300;

    public void onBitmapDisplayed(ImageView view) {
        // The view is made transparent first so the fade also runs when it was already visible.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION_MS).start();
    }
}
