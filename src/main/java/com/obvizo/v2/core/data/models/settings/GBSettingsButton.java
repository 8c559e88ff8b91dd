/*
 * Carries a button's style as six values fixed at construction and read through getters. The
 * colours are plain ints, while the gradient, font and style objects are kept exactly as given,
 * with no null checks.
 */
package com.obvizo.v2.core.data.models.settings;

import com.obvizo.v2.data.SettingsConstants.ButtonStyle;

/** Style of a button: title colour, background (colour or gradient), border, font and shape. */
public class GBSettingsButton {

    private final int mTitleColor;
    private final int mBackgroundColor;
    /**
     * Stored beside mBackgroundColor; nothing here chooses between the colour and the gradient, so
     * the reader decides which one to draw.
     */
    private final GBSettingsGradient mBackgroundGradient;
    private final int mBorderColor;
    private final GBSettingsFont mFont;
    private final ButtonStyle mStyle;

    public GBSettingsButton(int titleColor, int backgroundColor, GBSettingsGradient backgroundGradient, int borderColor,
                            GBSettingsFont font, ButtonStyle style) {
        mTitleColor = titleColor;
        mBackgroundColor = backgroundColor;
        mBackgroundGradient = backgroundGradient;
        mBorderColor = borderColor;
        mFont = font;
        mStyle = style;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public GBSettingsGradient getBackgroundGradient() {
        return mBackgroundGradient;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public GBSettingsFont getFont() {
        return mFont;
    }

    public ButtonStyle getStyle() {
        return mStyle;
    }
}
