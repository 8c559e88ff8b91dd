/*
 * Holds a link target as three values fixed at construction: a type plus a section id and a url,
 * of which GBLinkNavigationController reads the section id for sections, the url for web pages and
 * neither for log-out.
 */
package com.obvizo.v2.core.data.models;

/** Target of a link: a section, a URL or the log-out action. */
public class GBLinkNavigation {

    public enum GBLinkNavigationType {
        GBLINK_TYPE_SECTION, GBLINK_TYPE_URL, GBLINK_TYPE_ACTION_LOGOUT
    }

    private final GBLinkNavigationType mType;
    private final String mSectionId;
    private final String mUrl;

    public GBLinkNavigation(GBLinkNavigationType type, String sectionId, String url) {
        mType = type;
        mSectionId = sectionId;
        mUrl = url;
    }

    public GBLinkNavigationType getType() {
        return mType;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getUrl() {
        return mUrl;
    }
}
