/*
 * Carries a form field's style in five public final fields set once by the constructor. Readers
 * use the fields directly because there are no getters, and null values are kept as given.
 */
package com.obvizo.v2.core.data.models.settings;

import com.obvizo.v2.data.SettingsConstants.FieldStyle;

/** Style of a form field. */
public class GBSettingsField {

    public final GBSettingsFont mTextFont;
    public final GBSettingsFont mTitleFont;
    public final FieldStyle mStyle;
    public final int mBorderColor;
    public final GBSettingsFieldBackground mBackground;

    public GBSettingsField(GBSettingsFont textFont, GBSettingsFont titleFont, FieldStyle style, int borderColor,
                           GBSettingsFieldBackground background) {
        mTextFont = textFont;
        mTitleFont = titleFont;
        mStyle = style;
        mBorderColor = borderColor;
        mBackground = background;
    }
}
