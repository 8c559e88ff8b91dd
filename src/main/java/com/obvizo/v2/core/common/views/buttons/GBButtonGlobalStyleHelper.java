/*
 * Builds the background and text colours of a GBButton from button settings. A caller gets a
 * helper with startHelperButton() and then calls styleButtonWithLevel(), which applies the font,
 * removes the elevation animator and picks a background and text colour pair for the level.
 * Backgrounds and text colours are built with the same pressed, selected and other state sets, so
 * the pressed text colour matches the pressed fill. readableOn() keeps text legible by comparing
 * WCAG contrast ratios and falling back to black or white.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * Styles a button from button settings by level: 1 filled with the background colour or gradient,
 * 2 outlined in the border colour, 3 text only. Pressed and selected buttons look different from
 * normal ones, and their text stays readable on the pressed fill.
 */
public class GBButtonGlobalStyleHelper {
    /**
     * A StateListDrawable and a ColorStateList use the first matching entry, so OTHER, the empty
     * set that matches every state, must stay last.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] OTHER = {};

    private final GBButton mButton;

    private GBButtonGlobalStyleHelper(GBButton button) {
        mButton = button;
    }

    /**
     * Each call returns a new helper bound to the given button; nothing is shared between helpers.
     */
    public static GBButtonGlobalStyleHelper startHelperButton(GBButton button) {
        return new GBButtonGlobalStyleHelper(button);
    }

    /**
     * settings must not be null; a level other than 2 or 3 gives the filled style.
     */
    public void styleButtonWithLevel(int level, GBSettingsButton settings) {
        Context context = mButton.getContext();
        applyFont(settings.getFont());
        // Flat buttons: no elevation animation, so text-only buttons have no shadow.
        mButton.setStateListAnimator(null);
        int titleColor = settings.getTitleColor();
        // Pill-shaped for ROUNDED, 5 dp for SQUARE_ROUNDED, square otherwise, the same radius
        // createStyledBackground uses for level 1.
        float radius = UiUtils.getButtonRadius(context, settings.getStyle());
        switch (level) {
            case 2: {
                // A border colour of 0 counts as unset, so the outline and pressed fill use the
                // title colour.
                int lineColor = settings.getBorderColor() != 0 ? settings.getBorderColor() : titleColor;
                GradientDrawable normal = shape(Color.TRANSPARENT, radius);
                normal.setStroke(UiUtils.convertDpToPixel(1f, context), lineColor);
                // Pressed: filled with the line colour, text in a colour readable on it.
                GradientDrawable pressed = shape(lineColor, radius);
                mButton.setBackground(states(pressed, normal));
                // The pressed text is checked against the line colour it sits on; e.g. a white
                // title on a white line becomes black when pressed.
                mButton.setTextColor(textStates(readableOn(lineColor, titleColor), titleColor));
                break;
            }
            case 3: {
                // 15% of the title colour's alpha, e.g. an opaque title colour gives alpha
                // round(255 * 0.15) = 38.
                GradientDrawable pressed = shape(UiUtils.addOpacity(titleColor, 0.15f), radius);
                mButton.setBackground(states(pressed, shape(Color.TRANSPARENT, radius)));
                mButton.setTextColor(textStates(titleColor, titleColor));
                break;
            }
            default: {
                Drawable background = UiUtils.createStyledBackground(context, settings.getBackgroundColor(),
                        settings.getBackgroundGradient(), true, settings.getStyle());
                mButton.setBackground(background);
                // With an enabled gradient its start colour stands in for the whole fill when
                // judging text contrast.
                int fill = settings.getBackgroundGradient() != null && settings.getBackgroundGradient().isEnabled()
                        ? settings.getBackgroundGradient().getStartColor() : settings.getBackgroundColor();
                // Same darkening that createStyledBackground applies to the pressed fill, so the
                // pressed text is judged against what is actually drawn.
                int darkFill = UiUtils.getDarkenColor(fill);
                mButton.setTextColor(textStates(readableOn(darkFill, titleColor), readableOn(fill, titleColor)));
                break;
            }
        }
    }

    private void applyFont(GBSettingsFont font) {
        if (font == null) {
            return;
        }
        if (font.getSize() > 0) {
            mButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.getSize());
        }
        Typeface typeface = font.getTypeFace();
        if (typeface != null) {
            mButton.setTypeface(typeface);
        }
    }

    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private static StateListDrawable states(Drawable pressed, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(PRESSED, pressed);
        drawable.addState(SELECTED, pressed);
        drawable.addState(OTHER, normal);
        return drawable;
    }

    private static ColorStateList textStates(int pressed, int normal) {
        return new ColorStateList(new int[][]{PRESSED, SELECTED, OTHER}, new int[]{pressed, pressed, normal});
    }

    /** The preferred colour when it stands out on the background, else black or white, whichever does. */
    private static int readableOn(int background, int preferred) {
        // A background with alpha below 128 shows mostly what is behind it, so the preferred
        // colour is kept; otherwise it is kept only at a contrast of 3:1 or more.
        if (Color.alpha(background) < 0x80 || contrast(background, preferred) >= 3f) {
            return preferred;
        }
        // Ties go to black; e.g. on mid grey whichever of black or white gives the higher ratio
        // wins.
        return contrast(background, Color.BLACK) >= contrast(background, Color.WHITE) ? Color.BLACK : Color.WHITE;
    }

    /** WCAG contrast ratio of two opaque colours (1 to 21). */
    private static float contrast(int a, int b) {
        float la = luminance(a);
        float lb = luminance(b);
        // Alpha is ignored; e.g. white (luminance 1) against black (0) gives (1.05) / (0.05) = 21,
        // the maximum.
        return (Math.max(la, lb) + 0.05f) / (Math.min(la, lb) + 0.05f);
    }

    private static float luminance(int color) {
        return 0.2126f * channel(Color.red(color)) + 0.7152f * channel(Color.green(color))
                + 0.0722f * channel(Color.blue(color));
    }

    private static float channel(int value) {
        float c = value / 255f;
        // sRGB channel linearisation: values up to 0.03928 are scaled linearly, brighter ones
        // follow the 2.4 power curve.
        return c <= 0.03928f ? c / 12.92f : (float) Math.pow((c + 0.055f) / 1.055f, 2.4f);
    }
}
