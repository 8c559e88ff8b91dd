/*
 * Immutable gradient value built by Settings.gradient. When keys are absent, that method gives a
 * disabled gradient from transparent to transparent at angle 0. The constructor stores the four
 * values and the getters return them unchanged.
 */
package com.obvizo.v2.core.data.models.settings;

/** Two-colour linear gradient; angle 0 = left to right, 90 = top to bottom. */
public class GBSettingsGradient {

    private final boolean mEnabled;
    private final int mStartColor;
    private final int mEndColor;
    private final int mAngle;

    public GBSettingsGradient(boolean enabled, int startColor, int endColor, int angle) {
        mEnabled = enabled;
        mStartColor = startColor;
        mEndColor = endColor;
        mAngle = angle;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public int getStartColor() {
        return mStartColor;
    }

    public int getEndColor() {
        return mEndColor;
    }

    public int getAngle() {
        return mAngle;
    }
}
