package com.obvizo.gbuikit.styles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** A background shape and colour; CUSTOM means the drawable is given by the caller. */
public class GBUIBackground {
    /**
     * CUSTOM has no shape of its own: createDrawable returns null and the caller must supply the
     * drawable.
     */
    public enum BackgroundType {CUSTOM, SQUARE, SQUAREROUNDED, ROUNDED}

    /** Corner radii in dp, matching the field border radii. */
    private static final float SQUAREROUNDED_RADIUS_DP = 5f;
    private static final float ROUNDED_RADIUS_DP = 25f;

    private final BackgroundType mType;
    private final GBUIColor mColor;

    public GBUIBackground(BackgroundType type) {
        this(type, null);
    }

    public GBUIBackground(BackgroundType type, GBUIColor color) {
        mType = type;
        mColor = color;
    }

    public BackgroundType getType() {
        return mType;
    }

    /** The shape filled with the colour (transparent when none); null for CUSTOM. */
    public Drawable createDrawable(Context context) {
        if (mType == BackgroundType.CUSTOM) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        // Without a colour the shape is still made, filled transparent, so whatever lies behind it
        // shows.
        drawable.setColor(mColor != null ? mColor.getColor() : Color.TRANSPARENT);
        // Radii are in dp and scaled to pixels, e.g. ROUNDED at density 3 gives 25 × 3 = 75 px.
        float density = context.getResources().getDisplayMetrics().density;
        // SQUARE sets no radius, so its corners stay square.
        if (mType == BackgroundType.SQUAREROUNDED) {
            drawable.setCornerRadius(SQUAREROUNDED_RADIUS_DP * density);
        } else if (mType == BackgroundType.ROUNDED) {
            drawable.setCornerRadius(ROUNDED_RADIUS_DP * density);
        }
        return drawable;
    }
}
