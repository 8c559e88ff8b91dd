/*
 * Holds one colour, built by Settings from navbar.pullToRefresh.color and dark grey when unset.
 */
package com.obvizo.v2.core.data.models.settings;

/** Pull-to-refresh indicator settings. */
public class GBSettingsPullToRefresh {

    private final int mColor;

    public GBSettingsPullToRefresh(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
