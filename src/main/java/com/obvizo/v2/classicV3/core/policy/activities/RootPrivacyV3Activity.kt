/*
 * The policy screen slides up from the bottom and slides down again when closed. The policy type
 * and the options travel as intent extras. onCreate sets the background and a navbar with a title
 * and close button, then shows the policy text from the settings. That text is replaced by the
 * backend's text when a refresh is requested and the answer has text.
 */
package com.obvizo.v2.classicV3.core.policy.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.obvizo.livebold.R
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.network.GBApiClient
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

import org.json.JSONObject

/** Shows the terms of use or the privacy policy. */
class RootPrivacyV3Activity : FragmentActivity() {

    enum class PolicyV3FragmentType { TOS, PRIVACY }

    private val TYPE_KEY = "policyType"
    private val FROM_LOGIN_VIEW_KEY = "fromLoginView"
    private val REFRESH_PRIVACY_KEY = "refreshPrivacy"

    /**
     * fromLoginView gives the screen the login screens' background; refreshPrivacy asks the backend
     * for the current text, the text from the settings showing until it answers.
     */
    fun startActivity(context: Context, type: PolicyV3FragmentType, fromLoginView: Boolean, refreshPrivacy: Boolean) {
        val intent = Intent(context, RootPrivacyV3Activity::class.java).apply {
            putExtra(TYPE_KEY, type.name)
            putExtra(FROM_LOGIN_VIEW_KEY, fromLoginView)
            putExtra(REFRESH_PRIVACY_KEY, refreshPrivacy)
        }
        // From an activity, the screen slides up over the caller, which stays still. From any
        // other context it needs a new task and opens with the default transition.
        if (context is Activity) {
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so the slide-down replaces the default exit transition,
        // including when the navbar close button is used.
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.root_privacy_v3_activity)

        // A missing type extra shows the terms of use.
        val type = PolicyV3FragmentType.valueOf(intent.getStringExtra(TYPE_KEY) ?: PolicyV3FragmentType.TOS.name)
        val fromLoginView = intent.getBooleanExtra(FROM_LOGIN_VIEW_KEY, false)
        // Every styling lookup uses the profile section, not a section chosen by the caller.
        val sectionId = Settings.getProfileSectionId()

        //Background
        val background = findViewById<ImageView>(R.id.privacy_background)
        // The login look puts the login effect image in front and the login gradient or colour
        // behind it. Other callers get the section's list background colour.
        if (fromLoginView) {
            // Same background as the login screens; an unset colour falls back to white.
            val bgColor = Settings.getGbsettingsLoginBackgroundcolor().let { if (it == 0) Color.WHITE else it }
            background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
            background.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), bgColor)
        } else {
            background.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId))
        }

        //Navbar with the policy title and a close button
        val navbar = NavbarUtils.generateNavbar(this, sectionId, -1, true, false, findViewById<FrameLayout>(R.id.navbar_container))
        navbar.setTitle(if (type == PolicyV3FragmentType.TOS) Languages.getProfileV3LinksTos() else Languages.getProfileV3LinksPrivacy(), true)
        navbar.addLeftButton(CommonNavbarButton.createCloseButton(this, sectionId)) {
            finish()
        }

        //Policy text, below the navbar
        val textView = findViewById<GBTextView>(R.id.privacy_text)
        textView.setGBSettingsFont(if (fromLoginView) Settings.getGbsettingsLoginTextfont() else Settings.getGbsettingsSectionsTitlefont(sectionId))
        // The collapsed navbar height is added to the layout's own top padding rather than
        // replacing it.
        textView.setPadding(textView.paddingLeft, textView.paddingTop + NavbarUtils.getCollapsedNavbarHeight(sectionId), textView.paddingRight, textView.paddingBottom)
        // One key picks both the settings text and the endpoint: PRIVACY reads "privacy" and
        // requests "/policies/privacy".
        val policyName = if (type == PolicyV3FragmentType.TOS) "tos" else "privacy"
        textView.text = Settings.getGbsettingsPolicyText(policyName)

        if (intent.getBooleanExtra(REFRESH_PRIVACY_KEY, false)) {
            GBApiClient.instance().callAsync("GET", "/policies/$policyName", null, object : GBApiClient.Callback {
                override fun onSuccess(response: JSONObject) {
                    val text = response.optString("text")
                    // optString gives an empty string when "text" is missing, so an empty or
                    // absent answer keeps the settings text.
                    if (text.isNotEmpty()) {
                        textView.text = text
                    }
                }

                override fun onError(message: String?) {
                    // The text from the settings stays on screen.
                }
            })
        }
    }
}
