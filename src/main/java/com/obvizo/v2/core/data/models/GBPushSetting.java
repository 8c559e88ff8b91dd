package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

/** Whether the user gets the pushes of a section, or of one of its subsections. */
public class GBPushSetting {

    private final String mId;
    private final String mSectionId;
    private final String mSubSectionId;
    private final boolean mEnabled;

    /**
     * The ids are kept as given. Only subSectionId marks whether the setting is for the section or
     * for a subsection.
     */
    public GBPushSetting(String id, String sectionId, String subSectionId, boolean enabled) {
        mId = id;
        mSectionId = sectionId;
        mSubSectionId = subSectionId;
        mEnabled = enabled;
    }

    public static GBPushSetting fromJson(JSONObject json) {
        // Missing or null ids become null, as in GBPush. A missing or non-boolean "enabled" reads
        // as false.
        return new GBPushSetting(json.isNull("id") ? null : json.optString("id"),
                json.isNull("sectionId") ? null : json.optString("sectionId"),
                json.isNull("subSectionId") ? null : json.optString("subSectionId"),
                json.optBoolean("enabled"));
    }

    public String getId() {
        return mId;
    }

    public String getSectionId() {
        return mSectionId;
    }

    /** Null for the setting of the section itself. */
    public String getSubSectionId() {
        return mSubSectionId;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
