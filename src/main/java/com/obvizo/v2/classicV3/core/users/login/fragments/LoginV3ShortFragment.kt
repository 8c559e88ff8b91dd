/*
 * Builds a compact login screen inside the content area provided by LoginV3BaseFragment, taking
 * its background, logo or title, baseline and button styles from Settings. onCreateView lets the
 * base fragment build the outer view and then inflates this layout into its contentView.
 * onViewCreated runs after that inflation and configures the views through synthetic references.
 * The skip button records that login was skipped, the login and signup buttons open
 * LoginV3Activity and SignupV3Activity, and the terms text appears only together with signup.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat

import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import kotlinx.android.synthetic.main.loginv3_short_view.*

class LoginV3ShortFragment : LoginV3BaseFragment() {


    // Layout resource inflated into the base fragment's contentView, not returned as the root
    // view.
    private val ID = R.layout.loginv3_short_view

    // Builds and returns a separate fragment; the instance it is called on is left unchanged, and
    // -1 is passed through to createBundle as given.
    fun newInstance(
        pSectionId: String,
        showFragmentNavbar: Boolean,
    ): LoginV3ShortFragment {
        val fragment = LoginV3ShortFragment()
        val bundle = fragment.createBundle(pSectionId, -1)
        bundle.putBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, showFragmentNavbar)
        fragment.arguments = bundle
        // The flag is stored in the bundle and also set on the field, which onViewCreated reads to
        // decide whether to push the skip button below the navbar.
        fragment.mShowFragmentNavbar = showFragmentNavbar
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // The base view is what gets returned; super must have set contentView before the layout
        // below is attached to it with attachToRoot true.
        val view = super.onCreateView(
            inflater, container,
            savedInstanceState
        )
        inflater.inflate(ID, contentView, true)

        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val gbsettingsLoginBackgroundcolor = Settings.getGbsettingsLoginBackgroundcolor()
        // A setting of 0 counts as unset and falls back to white, so fully transparent (also 0)
        // cannot be chosen here; for example, 0xFF000000 stays black.
        val loginbackgroundcolor = if(gbsettingsLoginBackgroundcolor!=0) gbsettingsLoginBackgroundcolor else Color.WHITE

        // The settings image is drawn as the image, over a gradient or plain color background
        // built from the gradient setting and the color above.
        view_login_background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        view_login_background.setBackground(
            UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsLoginBackgroundcolorgradient(), loginbackgroundcolor
            )
        )


        val logoImageurl = Settings.getGbsettingsLoginLogoImageurl()
        val loginTitle = Settings.getGbsettingsLoginTitle()
        // The logo wins whenever its URL is valid and the title is then not shown; if neither is
        // valid, both views keep their layout defaults.
        when {
            Utils.isStringValid(logoImageurl) -> {
                view_login_logo.visibility = View.VISIBLE
                view_login_logo.setImageBitmap(DataManager.instance().getSettingsBitmap(logoImageurl))

            }
            Utils.isStringValid(loginTitle) -> {
                view_login_title.visibility = View.VISIBLE
                view_login_title.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
                val titleColorGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
                // The gradient is applied only when enabled; otherwise the title keeps the font
                // set just above.
                if (titleColorGradient.isEnabled) {
                    view_login_title.setGBSettingsGradient(titleColorGradient)
                }

                view_login_title.text = loginTitle
            }
        }
        val subtitleBaseline = Settings.getGbsettingsLoginBaseline()

        if (Utils.isStringValid(subtitleBaseline)) {
            view_login_baseline.visibility = View.VISIBLE
            view_login_baseline.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont())
            view_login_baseline.text = subtitleBaseline
        }

        // Skip button
        val moduleType = Settings.getGbsettingsSectionsType(mSectionId)
        // Whether skipping is allowed depends on the section's module type, checked by the base
        // fragment.
        if (showSkipButton(moduleType)) {
            // Styling errors are logged and ignored, so the button is still shown with its text
            // and click handler.
            try {
                val helperButton = GBButtonGlobalStyleHelper.startHelperButton(view_login_skip_button)
                helperButton.styleButtonWithLevel(
                    3,
                    Settings.getGbsettingsLoginSkipbutton()
                )
            } catch (e: Exception) {
                GBLog.e(TAG, e.message)
            }
            view_login_skip_button.visibility = View.VISIBLE
            view_login_skip_button.text = Languages.getLoginV3Skip()
            // Only records the skip through the authentication manager; this fragment does no
            // navigation here.
            view_login_skip_button.setOnClickListener { ClassicUserAuthenticationManager.userHasSkippedLogin(true) }
            if (mShowFragmentNavbar) {//On push les boutons en dessous de la navbar si elle est présente.
                // The cast requires the button's parent to be a RelativeLayout, or it throws
                // ClassCastException.
                val skipLayoutParams = view_login_skip_button.layoutParams as RelativeLayout.LayoutParams
                // For example, a 56 px navbar plus 16 px of padding puts the button 72 px from the
                // top.
                skipLayoutParams.topMargin = mNavbar.navBarHeight + resources.getDimensionPixelOffset(
                    com.obvizo.livebold.R.dimen.common_padding
                )
                view_login_skip_button.layoutParams = skipLayoutParams
            }
        }



        //---------- LOGIN BUTTON ----------//
        try {
            val helperButton = GBButtonGlobalStyleHelper.startHelperButton(view_login_button)
            helperButton.styleButtonWithLevel(
                1,
                Settings.getGbsettingsLoginLoginbutton()
            )
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }

        // The localized "connect" text is the fallback passed to the settings getter.
        view_login_button.text = Settings.getGbsettingsLoginLoginbuttontext(Languages.getLoginV3Connect())

        view_login_button.isSelected = true

        // A new activity object is built only to call its startActivity with the host activity;
        // requireActivity throws if the fragment is detached.
        view_login_button.setOnClickListener { LoginV3Activity().startActivity(requireActivity()) }
        //---------- SIGN UP BUTTON ----------//
        if (Settings.getGbsettingsLoginSignupenabled()) {

            try {
                val helperButton = GBButtonGlobalStyleHelper.startHelperButton(view_login_signup_button)
                helperButton.styleButtonWithLevel(
                    1,
                    Settings.getGbsettingsLoginSignUpButton()
                )
            } catch (e: Exception) {
                GBLog.e(TAG, e.message)
            }
            view_login_signup_button.visibility = View.VISIBLE

            // The signup button takes its text from the signin text getter, with the localized
            // signup label as fallback.
            view_login_signup_button.text = Settings.getGbsettingsLoginSigninbuttontext(Languages.getLoginV3Signup())

            view_login_signup_button.isSelected = true
            view_login_signup_button.setOnClickListener { SignupV3Activity().startActivity(requireActivity()) }


            //---------- TERMS AND CONDITIONS ----------//
            val loginFontColor = Settings.getGbsettingsLoginTextfontColor()
            // Text and link colors both use the login text color, so links are not told apart by
            // color.
            view_login_terms_of_service.visibility = View.VISIBLE
            view_login_terms_of_service.setTextColor(loginFontColor)
            view_login_terms_of_service.setLinkTextColor(loginFontColor)
            // Without LinkMovementMethod the clickable spans in the terms text would not react to
            // taps.
            view_login_terms_of_service.movementMethod = LinkMovementMethod.getInstance()
            view_login_terms_of_service.text = LoginV3Utils.getLoginSpannableTerms()

            // Runs after the spannable text is set, so its clickable spans can be reached through
            // accessibility services.
            ViewCompat.enableAccessibleClickableSpanSupport(view_login_terms_of_service)
        }
    }



}
