/*
 * Turns an internal link into a RootActivity start. The text after the custom scheme is split into
 * decoded key=value pairs. A section key is checked before the password-reset action, and any
 * other link is refused with false. The singleton holds no state of its own.
 */
package com.obvizo.v2.core.data.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.RootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's internal links: "gbapp://section=ID[&item=ID]" shows that section,
 * "gbapp://action=resetPassword&userId=ID&jwt=TOKEN" shows the new-password screen.
 */
public class GBLinksManager {

    private static GBLinksManager sInstance;

    /**
     * Synchronized so that two threads making the first call still share one instance.
     */
    public static synchronized GBLinksManager instance() {
        if (sInstance == null) sInstance = new GBLinksManager();
        return sInstance;
    }

    private GBLinksManager() {
    }

    /** Returns false when the url is not an internal link this app knows. */
    public boolean processInternalLink(String url, GBLinkContextBundle contextBundle) {
        String scheme = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME;
        // The scheme is matched only at the start and without regard to case; a null url returns
        // false before any parsing.
        if (url == null || !url.regionMatches(true, 0, scheme, 0, scheme.length())) return false;
        Map<String, String> params = parameters(url.substring(scheme.length()));
        Context context = contextBundle != null && contextBundle.getContext() != null
                ? contextBundle.getContext() : GBApplication.getAppContext();

        String sectionId = params.get("section");
        // Section comes first: a link holding both section and action=resetPassword opens the
        // section, and item is read only alongside a section.
        if (Utils.isStringValid(sectionId)) {
            Intent intent = RootActivity.createIntent(context, sectionId);
            String itemId = params.get("item");
            if (Utils.isStringValid(itemId)) intent.putExtra(RootActivity.EXTRA_ITEM_ID, itemId);
            context.startActivity(intent);
            return true;
        }

        String userId = params.get("userId");
        String jwt = params.get("jwt");
        // All three keys are needed: "action=resetPassword&userId=42" with no jwt falls through to
        // false. A reset always opens the profile section named by Settings.
        if ("resetPassword".equals(params.get("action")) && Utils.isStringValid(userId) && Utils.isStringValid(jwt)) {
            context.startActivity(RootActivity.createIntent(context, Settings.getProfileSectionId())
                    .putExtra(RootActivity.EXTRA_RESET_USER_ID, userId)
                    .putExtra(RootActivity.EXTRA_RESET_JWT, jwt));
            return true;
        }
        return false;
    }

    /** "a=1&b=2" -> {a: 1, b: 2}, values decoded. */
    private static Map<String, String> parameters(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            // equals > 0 skips pairs with no '=' or an empty key such as "=x". Only values are
            // decoded, and a repeated key keeps its last value: "section=12&item=a%20b" gives
            // {section: "12", item: "a b"}.
            if (equals > 0) params.put(pair.substring(0, equals), Uri.decode(pair.substring(equals + 1)));
        }
        return params;
    }
}
