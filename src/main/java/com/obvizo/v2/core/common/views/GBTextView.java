package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/** TextView styled from a settings font. */
public class GBTextView extends TextView {
    public GBTextView(Context context) {
        super(context);
    }

    public GBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Applies the font's colour, its size in sp (when set) and its typeface (when it has one). */
    public void setGBSettingsFont(GBSettingsFont font) {
        // A null font leaves the current style as it is.
        if (font == null) {
            return;
        }
        setTextColor(font.getColor());
        // A size of 0 or less keeps the current size. Sizes are in sp, so they follow the user's
        // font scale.
        if (font.getSize() > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
        }
        Typeface typeface = font.getTypeFace();
        // Without a typeface in the font, the current one stays.
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
