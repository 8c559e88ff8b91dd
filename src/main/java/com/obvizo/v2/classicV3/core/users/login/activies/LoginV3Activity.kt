/*
 * Hosts the main login screen and closes it by itself once a login succeeds. onCreate styles the
 * close cross and the background from login settings and adds a LoginV3Fragment on a fresh create.
 * It also watches the user store's logged-in selector. onStart, onResume and onStop drive
 * StatsManager: tracking starts if it is idle, each resume records a page view, and tracking stops
 * when the application's background counter, decremented here, drops to 0. startActivity slides
 * the screen up and finish slides it back down.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import kotlinx.android.synthetic.main.loginv3_activity.*

class LoginV3Activity : FragmentActivity() {

    private val ID = R.layout.loginv3_activity

    fun startActivity(context: Context) {
        context.startActivity(Intent(context, LoginV3Activity::class.java))
        if (context is Activity) {
            context.overridePendingTransition(com.obvizo.livebold.R.anim.swipe_in_bottom_to_top, com.obvizo.livebold.R.anim.stay_animation)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, com.obvizo.livebold.R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)
        // MULTIPLY tints the cross with the login title color: white pixels take that color and
        // transparent pixels stay transparent.
        view_login_cross.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY)
        view_login_cross.setOnClickListener { finish() }
        view_login_cross.contentDescription = Languages.getAccessibilityLoginV3BoxCloseButton()
        // An unset background color falls back to white
        val nColorBack = Settings.getGbsettingsLoginBackgroundcolor().let { if (it == 0) Color.WHITE else it }
        view_login_background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        view_login_background.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), nColorBack)

        if (savedInstanceState == null) openLoginFragment()

        val userStoreSelector = UserV3StoreManagement.getSelectorStore()

        // The observer is bound to this activity's lifecycle. A true value, whether it comes from
        // a login done in the fragment or is already set when the screen opens, calls finish().
        userStoreSelector.selectorIsLoggedIn().observe(this) { isLogged ->
            if (isLogged) {
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // start tracking if not already launched
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
            // This is guarded so that a tracking session that is already running is not started a
            // second time.
            StatsManager.getInstance().startTracking()

        // Call Third Party start tracking
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onStop() {
        // The decrement comes before the check, so the check sees this screen already counted out.
        // For example, a counter of 1 becomes 0 and stops the shared tracking.
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }

        // Third Party tracking
        StatsManager.getInstance().stopTrackingExternStats(this)

        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // A page view is recorded on every resume, so coming back to this screen counts as a new
        // "LoginDetail" view.
        StatsManager.getInstance().trackPageView("LoginDetail")
    }

    // Added on the first create; on recreation the fragment manager restores it.
    private fun openLoginFragment() {
        val fragment = LoginV3Fragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.view_login_fragment_container, fragment)
        transaction.commit()
    }
}
