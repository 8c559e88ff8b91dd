package com.obvizo.v2.core.users.data;

/** The app's current user. */
public final class GBAppUser {

    private static final GBAppUser INSTANCE = new GBAppUser();

    private GBAppUser() {
    }

    public static GBAppUser instance() {
        return INSTANCE;
    }

    /** True while a user is logged in. */
    public boolean isValid() {
        // Reads the stored token on each call, so a login or logout shows up at once.
        return GBApiUserHelper.isLoggedIn();
    }
}
