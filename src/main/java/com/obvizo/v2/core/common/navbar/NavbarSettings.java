/*
 * Static pass-throughs to Settings for navbar values, so navbar views read their colours, fonts
 * and pull-to-refresh settings through this one class. Each method returns exactly what the
 * matching Settings getter returns for the same argument.
 */
package com.obvizo.v2.core.common.navbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsPullToRefresh;
import com.obvizo.v2.data.Settings;

/** Navbar settings: the app's pull-to-refresh indicator and each section's navbar (settings.json sections[id].navbar). */
public final class NavbarSettings {

    /**
     * The class only holds static accessors and is never instantiated.
     */
    private NavbarSettings() {
    }

    public static GBSettingsPullToRefresh getGbsettingsNavbarPulltorefresh() {
        return Settings.getGbsettingsNavbarPulltorefresh();
    }

    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
        return Settings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
        return Settings.getGbsettingsSectionsNavbarTitlefont(sectionId);
    }

    /** Colour of the navbar's button icons and texts. */
    public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) {
        return Settings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);
    }
}
