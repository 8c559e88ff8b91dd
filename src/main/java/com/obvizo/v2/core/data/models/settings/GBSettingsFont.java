package com.obvizo.v2.core.data.models.settings;

import android.graphics.Typeface;

import com.obvizo.v2.core.data.content.DataManager;

/** Text font settings: font file, size in sp and colour. */
public class GBSettingsFont {

    private final String mFontUrl;
    private final float mSize;
    private final int mColor;

    /**
     * Values are stored as given. Settings supplies "", 15 sp and black when the keys are absent.
     */
    public GBSettingsFont(String fontUrl, float size, int color) {
        mFontUrl = fontUrl;
        mSize = size;
        mColor = color;
    }

    public String getFontUrl() {
        return mFontUrl;
    }

    public float getSize() {
        return mSize;
    }

    public int getColor() {
        return mColor;
    }

    /** The typeface of the font file, null for the system default. */
    public Typeface getTypeFace() {
        // Asks DataManager on every call instead of keeping the typeface. Settings stores "" when
        // no font file is set.
        return DataManager.instance().getTypeface(mFontUrl);
    }
}
