package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context

import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity

/**
 * Stateless wrapper, so callers need not reference the landing page activity directly.
 */
object NavigationV3Utils {

    /** Opens the subscription landing page; navigateToProfile opens the profile section after a purchase. */
    fun initSubscriptionNavigation(context: Context, navigateToProfile: Boolean) {
        SubscriptionLandingPageActivity.startActivity(context, navigateToProfile)
    }
}
