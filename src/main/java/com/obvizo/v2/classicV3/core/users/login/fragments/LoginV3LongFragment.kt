/*
 * Landing screen built on LoginV3BaseFragment that shows branding at the top with action buttons
 * below. It does not sign anyone in itself: the login button opens LoginV3Activity and the signup
 * button opens SignupV3Activity. onCreateView lets the base build the outer view, then inflates
 * this layout into the base's contentView. onViewCreated styles the background, then either the
 * logo or the title, then the baseline, skip, login and signup buttons, all from Settings. The
 * code relies on base state (mSectionId, mShowFragmentNavbar, mNavbar, contentView), so both super
 * calls must run before anything here touches those fields.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.obvizo.livebold.GBClassicV3Module.R as ModuleR
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 *
 * Class LoginV3 Fragment that show login content on header of the screen with buttons below
 *
 */
class LoginV3LongFragment : LoginV3BaseFragment() {

    /**
     * This layout is inflated into the base's contentView rather than used as the fragment root.
     */
    private val ID = ModuleR.layout.loginv3_long_view

    //region methods
    /**
     * Instantiate a new LoginV3LongFragment
     * @param pSectionId
     * @param showFragmentNavbar
     * @return LoginV3LongFragment
     */
    fun newInstance(pSectionId: String?, showFragmentNavbar: Boolean): LoginV3LongFragment {
        // newInstance is a member function, so it is called on an existing instance; it returns a
        // new fragment and leaves the receiver untouched.
        val fragment = LoginV3LongFragment()
        val bundle = fragment.createBundle(pSectionId, -1)
        // The navbar flag is stored in the arguments bundle and also set directly on
        // mShowFragmentNavbar of the new fragment.
        bundle.putBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, showFragmentNavbar)
        fragment.arguments = bundle
        fragment.mShowFragmentNavbar = showFragmentNavbar
        return fragment
    }
    //endregion

    //region methods override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is true, so the layout is added under contentView; the method returns the
        // base root view, not this layout.
        inflater.inflate(ID, contentView, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LOGIN View Header
        // -------------------------------
        val backgroundColor = Settings.getGbsettingsLoginBackgroundcolor().let {
            // A transparent setting is replaced by white; for example, a setting of TRANSPARENT
            // yields WHITE, while any other colour is kept as is.
            if (it == Color.TRANSPARENT) Color.WHITE else it
        }
        // The effect image is drawn on top of a background that is the configured gradient or the
        // colour chosen above.
        requireView().findViewById<ImageView>(R.id.view_login_background).setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        requireView().findViewById<ImageView>(R.id.view_login_background).background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor)

        val imageUrl = Settings.getGbsettingsLoginLogoImageurl()
        val title = Settings.getGbsettingsLoginTitle()

        // The logo takes precedence. When an image URL is set, the title stays hidden even if one
        // is configured, and when neither is set both keep their layout visibility.
        if (Utils.isStringValid(imageUrl)) {
            // Logo
            requireView().findViewById<ImageView>(R.id.view_login_logo).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.view_login_logo).setImageBitmap(DataManager.instance().getSettingsBitmap(imageUrl))
        } else if (Utils.isStringValid(title)) {
            // Title
            requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).visibility = View.VISIBLE
            requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())

            Settings.getGbsettingsLoginTitlefontColorgradient().let {
                if (it.isEnabled)
                    requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).setGBSettingsGradient(it)
            }
            requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).text = title
        }

        // Baseline
        val gbSettingsLoginBaseline = Settings.getGbsettingsLoginBaseline()
        // The baseline is shown only when its text is non-empty.
        if (Utils.isStringValid(gbSettingsLoginBaseline)) {
            requireView().findViewById<GBTextView>(R.id.view_login_baseline).visibility = View.VISIBLE
            requireView().findViewById<GBTextView>(R.id.view_login_baseline).setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont())
            requireView().findViewById<GBTextView>(R.id.view_login_baseline).text = gbSettingsLoginBaseline
        }

        // --- Skip Button
        val moduleType = Settings.getGbsettingsSectionsType(mSectionId)
        // Whether the skip button shows depends on the section's module type, checked by
        // showSkipButton in the base.
        if (showSkipButton(moduleType)) {
            requireView().findViewById<GBButton>(R.id.view_login_skip_button).visibility = View.VISIBLE

            try {
                val helper = GBButtonGlobalStyleHelper.startHelperButton(requireView().findViewById<GBButton>(R.id.view_login_skip_button))
                helper.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton())
            }catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }

            requireView().findViewById<GBButton>(R.id.view_login_skip_button).text = Languages.getLoginV3Skip()
            requireView().findViewById<GBButton>(R.id.view_login_skip_button).setOnClickListener {
                // The click only reports the skip to the manager; this fragment does not navigate
                // by itself.
                ClassicUserAuthenticationManager.userHasSkippedLogin(true)
            }

            // With the navbar shown, the skip button is pushed below it. For example, a navbar
            // height of 56 px plus 16 px of padding gives a top margin of 72 px. The cast needs a
            // RelativeLayout parent and throws otherwise.
            if (mShowFragmentNavbar) {
                // Adapt top margin
                val buttonParams = requireView().findViewById<GBButton>(R.id.view_login_skip_button).layoutParams as RelativeLayout.LayoutParams
                buttonParams.topMargin = mNavbar.navBarHeight + resources.getDimensionPixelOffset(com.obvizo.livebold.R.dimen.common_padding)
                // The params are reassigned so the changed margin is applied on the next layout
                // pass.
                requireView().findViewById<GBButton>(R.id.view_login_skip_button).layoutParams = buttonParams
            }
        }

        // --- Login Button
        try {
            val helper = GBButtonGlobalStyleHelper.startHelperButton(requireView().findViewById<GBButtonIcon>(R.id.view_login_button))
            helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton())
        } catch (e: Exception) {
            GBLog.e(SimpleNavbarFragment.TAG, e.message)
        }
        // The localized connect text is passed to the Settings getter, and whatever string it
        // returns becomes the label.
        requireView().findViewById<GBButtonIcon>(R.id.view_login_button).text = Settings.getGbsettingsLoginLoginbuttontext(Languages.getLoginV3Connect())
        requireView().findViewById<GBButtonIcon>(R.id.view_login_button).setOnClickListener {
            LoginV3Activity().startActivity(requireActivity())
        }

        // --- SignUp Button
        if (Settings.getGbsettingsLoginSignupenabled()) {
            requireView().findViewById<GBButtonIcon>(R.id.view_login_signup_button).visibility = View.VISIBLE
            requireView().findViewById<GBButtonIcon>(R.id.view_login_signup_button).text = Settings.getGbsettingsLoginSigninbuttontext(Languages.getLoginV3Signup())

            try {
                val helper = GBButtonGlobalStyleHelper.startHelperButton(requireView().findViewById<GBButtonIcon>(R.id.view_login_signup_button))
                helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton())
            } catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }

            requireView().findViewById<GBButtonIcon>(R.id.view_login_signup_button).setOnClickListener {
                SignupV3Activity().startActivity(requireActivity())
            }

            // include terms description
            val fontColor = Settings.getGbsettingsLoginTextfontColor()
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service).visibility = View.VISIBLE
            // Text and links use the same colour, so links are not set apart by colour.
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service).setTextColor(fontColor)
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service).setLinkTextColor(fontColor)
            // LinkMovementMethod is what makes taps reach the clickable spans; without it, links
            // in the terms text would not respond.
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service).movementMethod = LinkMovementMethod.getInstance()
            requireView().findViewById<TextView>(R.id.view_login_terms_of_service).text = LoginV3Utils.getLoginSpannableTerms()

            // make the clickable spans reachable by accessibility services
            ViewCompat.enableAccessibleClickableSpanSupport(requireView().findViewById(R.id.view_login_terms_of_service))
        }
    }
    //endregion
}
