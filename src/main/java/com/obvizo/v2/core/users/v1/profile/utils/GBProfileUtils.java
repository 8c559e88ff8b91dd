package com.obvizo.v2.core.users.v1.profile.utils;

import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.data.Settings;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GBProfileUtils {

    private GBProfileUtils() {
    }

    /**
     * The push settings with their sections in the alphabetical order of the section titles. The result is a
     * new LinkedHashMap whose values are new ArrayLists (callers may remove from them).
     */
    public static Map<String, List<GBPushSetting>> orderPushSettingsAlphabetically(Map<String, List<GBPushSetting>> settings) {
        List<String> sectionIds = new ArrayList<>(settings.keySet());
        Collator collator = Collator.getInstance();
        // Titles are compared with the default-locale Collator, so accents and case sort
        // naturally. Sections with equal titles keep their input order because the sort is stable.
        Collections.sort(sectionIds, (a, b) ->
                collator.compare(Settings.getGbsettingsSectionsTitle(a), Settings.getGbsettingsSectionsTitle(b)));
        Map<String, List<GBPushSetting>> ordered = new LinkedHashMap<>();
        for (String sectionId : sectionIds) {
            // Each value must be non-null, since copying a null list throws NullPointerException.
            ordered.put(sectionId, new ArrayList<>(settings.get(sectionId)));
        }
        return ordered;
    }
}
