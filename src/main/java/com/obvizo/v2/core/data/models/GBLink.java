package com.obvizo.v2.core.data.models;

import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;

/** A titled link (optional icon) and where it leads. */
public class GBLink {

    private final String mTitle;
    private final GBSettingsIcon mIcon;
    private final GBLinkNavigation mLinkNavigation;

    /**
     * All three are kept as given. A null navigation is ignored by GBLinkNavigationController.
     */
    public GBLink(String title, GBSettingsIcon icon, GBLinkNavigation linkNavigation) {
        mTitle = title;
        mIcon = icon;
        mLinkNavigation = linkNavigation;
    }

    public String getTitle() {
        return mTitle;
    }

    /** May be null. */
    public GBSettingsIcon getIcon() {
        return mIcon;
    }

    /** May be null when the link leads nowhere. */
    public GBLinkNavigation getLinkNavigation() {
        return mLinkNavigation;
    }
}
