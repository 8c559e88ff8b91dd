package com.obvizo.v2.core.data.models.settings;

/** Background of a form field: a gradient (may be null) or a plain colour. */
public class GBSettingsFieldBackground {

    public final GBSettingsGradient gradient;
    public final int color;

    public GBSettingsFieldBackground(GBSettingsGradient gradient, int color) {
        // Null when the field settings have no backgroundGradient key; color still holds the plain
        // fallback colour.
        this.gradient = gradient;
        this.color = color;
    }
}
