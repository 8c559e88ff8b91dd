package com.obvizo.v2.core.data.links;

import android.content.Context;

/** Where a link is opened from: the context that opens it and the section it is shown in. */
public class GBLinkContextBundle {

    private final Context mContext;
    private final String mUrl;
    private final String mSectionId;

    /**
     * Nothing is checked here: url and sectionId may be null.
     */
    private GBLinkContextBundle(Context context, String url, String sectionId) {
        mContext = context;
        mUrl = url;
        mSectionId = sectionId;
    }

    /**
     * This is the only way to build a bundle.
     */
    public static GBLinkContextBundle createSectionContext(Context context, String url, String sectionId) {
        return new GBLinkContextBundle(context, url, sectionId);
    }

    public Context getContext() {
        return mContext;
    }

    public String getUrl() {
        return mUrl;
    }

    /** The section the link is shown in (not its target), may be null. */
    public String getSectionId() {
        return mSectionId;
    }
}
