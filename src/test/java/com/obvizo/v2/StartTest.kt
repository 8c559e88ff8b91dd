package com.obvizo.v2

import android.view.View
import android.widget.LinearLayout
import com.obvizo.livebold.R
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListCell
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherShowsTheLoggedOutProfile() {
        Backend.server
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        awaitUntil { activity.findViewById<View>(R.id.profile_not_logged_view)?.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.profile_logged_view).visibility)
        val login = activity.findViewById<View>(R.id.profile_not_logged_view).findViewById<GBButtonIcon>(R.id.profile_login_btn)
        assertEquals("Log in", login.text.toString())
        val cells = activity.findViewById<View>(R.id.profile_not_logged_view).findViewById<LinearLayout>(R.id.profile_buttons_container)
        assertTrue((0 until cells.childCount).count { cells.getChildAt(it) is ProfileListCell } >= 5)
    }
}
