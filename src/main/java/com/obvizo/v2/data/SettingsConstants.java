package com.obvizo.v2.data;

/** Values that settings.json names by string. */
public final class SettingsConstants {

    private SettingsConstants() {
    }

    /**
     * The constant names are the strings settings.json uses, so renaming one changes the accepted
     * values.
     */
    public enum ButtonStyle {SQUARE_NORMAL, SQUARE_ROUNDED, ROUNDED}

    public enum CategoryTemplate {NONE}

    /** Exactly these three: callers switch over them exhaustively. */
    public enum FieldStyle {SQUARE, SQUARE_ROUNDED, ROUNDED}

    public enum ModuleType {PROFILE, ARTICLES}

    public enum SubscriptionShape {SHARP, ROUNDED, ROUND}

    public enum ThumbFormat {PORTRAIT}
}
