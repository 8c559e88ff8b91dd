/*
 * Shows a forgot-password screen that slides up from the bottom and hosts a
 * LoginForgotPasswordV3Fragment. A caller launches it with startActivity, and finish slides it
 * back down. onCreate inflates the layout, tints the close cross and builds the background from an
 * image plus a gradient or solid color.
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
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginForgotPasswordV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings
import kotlinx.android.synthetic.main.login_forgot_passwordv3_activity.*

class LoginForgotPasswordV3Activity : FragmentActivity() {

    private val ID = R.layout.login_forgot_passwordv3_activity

    // Starts a new instance of this screen from the given context. The slide-in animation is set
    // only when that context is an Activity, because overridePendingTransition exists only there.
    fun startActivity(context: Context) {
        context.startActivity(Intent(context, LoginForgotPasswordV3Activity::class.java))
        if (context is Activity) {
            context.overridePendingTransition(com.obvizo.livebold.R.anim.swipe_in_bottom_to_top, com.obvizo.livebold.R.anim.stay_animation)
        }
    }

    override fun finish() {
        super.finish()
        // This must run right after super.finish() for the system to apply it to this exit. The 0
        // gives the screen underneath no enter animation, and this screen slides down.
        overridePendingTransition(0, com.obvizo.livebold.R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)

        // MULTIPLY tints the cross with the login title font color: white pixels take that color
        // and transparent pixels stay transparent.
        view_cross.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(),PorterDuff.Mode.MULTIPLY)
        view_cross.setOnClickListener { finish() }

        // An unset background color falls back to white
        val nColorBack = Settings.getGbsettingsLoginBackgroundcolor().let { if (it == 0) Color.WHITE else it }
        view_background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        view_background.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), nColorBack)

        if (savedInstanceState == null) openForgetPasswordFragment()
    }

    fun openForgetPasswordFragment() {
        val fragment = LoginForgotPasswordV3Fragment()
        val transaction = supportFragmentManager.beginTransaction()
        // Added on the first create; on recreation the fragment manager restores it.
        transaction.add(R.id.view_fragment_container, fragment)
        transaction.commit()
    }
}
