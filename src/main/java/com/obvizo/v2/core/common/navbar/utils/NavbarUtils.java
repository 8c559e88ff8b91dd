package com.obvizo.v2.core.common.navbar.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/** Builds navbars for activities that host one in a container of their layout. */
public final class NavbarUtils {
    private NavbarUtils() {
    }

    /**
     * Replaces the container's content with a new navbar for the section.
     *
     * @param height        height in pixels, or a negative value for the standard height
     * @param collapsed     the collapsed variant (a single row)
     * @param shadowVisible whether the bottom shadow shows from the start
     */
    public static CommonNavbar generateNavbar(Activity activity, String sectionId, int height, boolean collapsed,
                                              boolean shadowVisible, FrameLayout container) {
        CommonNavbar navbar = new CommonNavbar(activity, sectionId, collapsed, height);
        navbar.setShadowVisible(shadowVisible);
        // Clears the container first, so calling again replaces the navbar instead of stacking
        // another one.
        container.removeAllViews();
        // The navbar gets the given height, or the standard height of its variant.
        container.addView(navbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbar.getNavBarHeight()));
        return navbar;
    }

    /** Height in pixels of a collapsed navbar (the same for every section). */
    public static int getCollapsedNavbarHeight(String sectionId) {
        // 56 dp, for example 168 px at density 3.
        return UiUtils.convertDpToPixel((float) CommonNavbar.COLLAPSED_HEIGHT_DP);
    }
}
