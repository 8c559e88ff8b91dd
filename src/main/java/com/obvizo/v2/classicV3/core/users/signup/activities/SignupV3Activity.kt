/*
 * Hosts the sign-up screen. It tints the close button and sets the background from settings, adds
 * SignupV3Fragment once into its container, and closes itself when the user store reports a
 * logged-in user. Opening and closing use slide animations, bottom-to-top in and top-to-bottom
 * out. onStart, onResume and onStop drive StatsManager: they start tracking when it is idle, log a
 * page view on each resume, and stop global tracking only when the application counter falls to
 * zero.
 */
package com.obvizo.v2.classicV3.core.users.signup.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.signup.fragments.SignupV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class SignupV3Activity : FragmentActivity() {

	private val ID: Int = R.layout.signupv3_activity

	/**
	 * Launches the activity from any context. The slide-in transition is applied only when that
	 * context is an Activity, since overridePendingTransition exists only there.
	 */
	fun startActivity(context: Context) {
		val i = Intent(context, SignupV3Activity::class.java)
		context.startActivity(i)
		if (context is Activity) {
			context.overridePendingTransition(com.obvizo.livebold.R.anim.swipe_in_bottom_to_top, com.obvizo.livebold.R.anim.stay_animation)
		}
	}

	override fun finish() {
		super.finish()
		// Called after super.finish() so the top-to-bottom exit animation replaces the default
		// one; 0 leaves the screen underneath without an enter animation.
		this.overridePendingTransition(0, com.obvizo.livebold.R.anim.swipe_out_top_to_bottom)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(ID)

		findViewById<AppCompatImageView>(id.view_signup_cross).apply {
			setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY)
			setOnClickListener { finish() }
			contentDescription = Languages.getAccessibilitySignupV3CloseButton()
		}


		// A stored color of 0 is treated as unset and replaced by white; any other value is used
		// as it is.
		val backgroundColor = Settings.getGbsettingsLoginBackgroundcolor().let {
			if (it == 0) {
				Color.WHITE // default color
			} else {
				it
			}
		}


		findViewById<ImageView>(id.view_signup_background).apply {
			setImageDrawable(
					DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl())
			)
			background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor)
		}

		// On recreation the fragment manager restores the saved fragment, so it is added only once.
		if (savedInstanceState == null) openSignupFragment()

		// Observed with this activity as lifecycle owner, so updates arrive only while it is
		// started and stop once it is destroyed; any true value closes the screen.
		UserV3StoreManagement.getSelectorStore().selectorIsLoggedIn().observe(this) { isLoggedIn ->
			if (isLoggedIn) {
				finish()
			}
		}
	}

	override fun onStart() {
		super.onStart()
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking()
		StatsManager.getInstance().startTrackingExternStats(this)
	}

	override fun onResume() {
		super.onResume()
		StatsManager.getInstance().trackPageView("LoginDetail")
	}

	override fun onStop() {
		// The counter is decremented before it is read, so global tracking stops when this stop
		// brings it to zero.
		GBApplication.decrementCounter()
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking()
		}
		StatsManager.getInstance().stopTrackingExternStats(this)
		super.onStop()
	}

	private fun openSignupFragment() {
		val fm: FragmentManager = supportFragmentManager
		val transaction = fm.beginTransaction()
		transaction.add(R.id.view_signup_fragment_container, SignupV3Fragment())
		transaction.commit()
	}
}
