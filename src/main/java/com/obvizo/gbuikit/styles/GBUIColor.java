package com.obvizo.gbuikit.styles;

/** A colour value of the UI kit. */
public class GBUIColor {
    /**
     * Handed to GradientDrawable.setColor, so this is an ARGB colour int.
     */
    private final int mColor;

    public GBUIColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
