/*
 * On a fresh launch with no user logged in, RootActivity shows the logged-out profile: the
 * logged-in view is gone, the button reads "Log in", and there are at least five profile cells.
 */
package com.obvizo.v2

import android.view.View
import android.widget.LinearLayout
import com.obvizo.livebold.R
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListCell
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun launcherShowsTheLoggedOutProfile() {
        val activity = launch(RootActivity::class.java)
        // The ?. keeps the wait going while the view is not yet found; awaitUntil fails after 10
        // seconds.
        awaitUntil { activity.findViewById<View>(R.id.profile_not_logged_view)?.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.profile_logged_view).visibility)
        val notLogged = activity.findViewById<View>(R.id.profile_not_logged_view)
        assertEquals("Log in", notLogged.findViewById<GBButtonIcon>(R.id.profile_login_btn).text.toString())
        val cells = notLogged.findViewById<LinearLayout>(R.id.profile_buttons_container)
        assertTrue((0 until cells.childCount).count { cells.getChildAt(it) is ProfileListCell } >= 5)
    }
}
