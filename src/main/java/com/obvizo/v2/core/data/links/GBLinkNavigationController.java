package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.RootActivity;
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;

import java.lang.ref.WeakReference;

/** Follows the links of the settings: a section, a web page or the log-out action. */
public final class GBLinkNavigationController {

    private GBLinkNavigationController() {
    }

    /** Shows the section in a new RootActivity; a null activity starts it from the app context. */
    public static void openSectionNavigation(Activity activity, String sectionId) {
        // Either way RootActivity.createIntent builds the intent that opens the section.
        startSection(activity != null ? activity : GBApplication.getAppContext(), sectionId);
    }

    /**
     * Follows the link; a web page opens in the internal browser (over the context when it is an activity,
     * else over the foreground activity). The last flag has no use in this app and is ignored.
     */
    public static void openLinkNavigation(Context context, GBLinkNavigation linkNavigation, boolean ignored) {
        // A link without a navigation or a type is ignored without any notice.
        if (linkNavigation == null || linkNavigation.getType() == null) return;
        // There is no default branch, so an enum value not listed here does nothing.
        switch (linkNavigation.getType()) {
            case GBLINK_TYPE_SECTION:
                startSection(context, linkNavigation.getSectionId());
                break;
            case GBLINK_TYPE_URL:
                // A plain context cannot host the browser, so the foreground activity is passed
                // instead. That activity may also be null.
                Activity activity = context instanceof Activity ? (Activity) context : GBApplication.getForegroundActivity();
                IntentUtils.openInternalBrowser(null, linkNavigation.getUrl(), new WeakReference<>(activity));
                break;
            case GBLINK_TYPE_ACTION_LOGOUT:
                // Logging out does not use the context.
                ClassicUserAuthenticationManager.INSTANCE.doLogout();
                break;
        }
    }

    private static void startSection(Context context, String sectionId) {
        context.startActivity(RootActivity.createIntent(context, sectionId));
    }
}
