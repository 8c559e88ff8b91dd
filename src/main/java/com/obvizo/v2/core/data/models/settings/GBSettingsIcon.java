/*
 * Immutable pairing of an image and a tint colour, built by Settings.icon. When unset, the image
 * has an empty path, is not colored, and the colour is black.
 */
package com.obvizo.v2.core.data.models.settings;

/** An icon image and its tint colour. */
public class GBSettingsIcon {

    private final GBSettingsImage mImage;
    private final int mColor;

    public GBSettingsIcon(GBSettingsImage image, int color) {
        mImage = image;
        mColor = color;
    }

    public GBSettingsImage getImage() {
        return mImage;
    }

    public int getColor() {
        return mColor;
    }
}
