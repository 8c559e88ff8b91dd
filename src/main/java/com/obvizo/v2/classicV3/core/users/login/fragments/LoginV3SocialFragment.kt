/*
 * Builds the email and password login screen on top of LoginV3BaseFragment, styling every part
 * from Settings values and Languages strings. onCreateView puts the layout inside the base
 * fragment's content view, and onViewCreated then styles the background, logo or title, fields and
 * buttons, and attaches their listeners. The login button calls doLogin only after
 * validateLoginFields accepts both fields, and the skip button calls userHasSkippedLogin instead.
 * newInstance stores the section id and a navbar flag, and ajustViewWithNavbar reads that flag to
 * either pad the content below the navbar or hide the navbar.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.core.view.ViewCompat

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ModuleType

import kotlinx.android.synthetic.main.loginv3_social_view.*

class LoginV3SocialFragment: LoginV3BaseFragment() {

    // Layout resource that onCreateView inflates into the base fragment's content container.
    private val ID: Int = R.layout.loginv3_social_view
    // Border colour for the field backgrounds, also passed to animateFieldError so both calls use
    // the same border colour.
    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")


    // The returned view is the base fragment's root; the login layout is attached inside
    // getContentView() because attachToRoot is true, so the synthetic view properties only resolve
    // after this runs.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(ID, getContentView(), true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Depends on mShowFragmentNavbar, which newInstance sets, and on mNavbar from the base
        // fragment.
        ajustViewWithNavbar()

        view_login_fields.setIsRtl(Settings.getGbsettingsIsrtl())

        // A stored colour of 0 counts as unset and becomes white; that colour is the fallback
        // passed to getGradientOrColorDrawable.
        val backgroundColor = if (Settings.getGbsettingsLoginBackgroundcolor() == 0) Color.WHITE else Settings.getGbsettingsLoginBackgroundcolor()
        // The effect image is the view's foreground drawable, with the gradient or plain colour
        // set as the background behind it.
        view_login_background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        view_login_background.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor)

        val loginBaseline = Settings.getGbsettingsLoginBaseline()
        // The baseline is shown only when its setting holds a valid string; otherwise the view
        // keeps its layout visibility.
        if (Utils.isStringValid(loginBaseline)) {
            view_login_baseline.visibility = View.VISIBLE
            view_login_baseline.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont())
            view_login_baseline.text = loginBaseline
        }

        val loginLogoImageUrl: String = Settings.getGbsettingsLoginLogoImageurl()
        val loginTitle: String = Settings.getGbsettingsLoginTitle()
        // A valid logo URL wins, and the text title is used only when there is no logo; with
        // neither set, both views keep their layout visibility.
        if (Utils.isStringValid(loginLogoImageUrl)) {
            view_login_logo.visibility = View.VISIBLE
            view_login_logo.setImageBitmap(DataManager.instance().getSettingsBitmap(loginLogoImageUrl))

        } else if (Utils.isStringValid(loginTitle)) {
            view_login_title.visibility = View.VISIBLE
            view_login_title.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
            val titleShader: GBSettingsGradient = Settings.getGbsettingsLoginTitlefontColorgradient();
            // The gradient is applied only when enabled; otherwise the title keeps the styling
            // from setGBSettingsFont.
            if(titleShader.isEnabled()) {
                view_login_title.setGBSettingsGradient(titleShader);
            }
            view_login_title.text = loginTitle
        }

        view_login_edit.background = LoginV3Utils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        view_login_edit.textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        view_login_edit.typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        view_login_edit.setHintTextColor(Color.GRAY)
        view_login_edit.hint = Languages.getLoginV3Email()
        // Only the login is prefilled, and only when the autofill setting is on; the password
        // field is never prefilled.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            view_login_edit.setText(GBApiUserHelper.getLastValidLogin())
        }

        view_login_password_edit.background = LoginV3Utils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        view_login_password_edit.textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        view_login_password_edit.typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        view_login_password_edit.setHintTextColor(Color.GRAY)
        view_login_password_edit.hint = Languages.getLoginV3Password()

        // A styling failure is logged and skipped, so the rest of the screen is still set up.
        try {
            val helper = GBButtonGlobalStyleHelper.startHelperButton(view_login_button)
            helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton())
        } catch (e: Exception) {
            GBLog.e(SimpleNavbarFragment.TAG, e.message)
        }
        view_login_button.text = Settings.getGbsettingsLoginLoginbuttontext(Languages.getLoginV3Connect())
        view_login_button.setOnClickListener {
            // Both field texts are read when the button is clicked, so later edits are included.
            if (validateLoginFields()) {
                ClassicUserAuthenticationManager.doLogin(view_login_edit.text.toString(), view_login_password_edit.text.toString())
            }
        }

        // This single font setting supplies the colour for the forgot-password link, the divider
        // lines, the "or" text and the signup button.
        val font: GBSettingsFont = Settings.getGbsettingsLoginTextfont()

        view_login_forgot_pass_button.setTextColor(font.color)
        view_login_forgot_pass_button.background = null
        view_login_forgot_pass_button.text = Languages.getLoginV3ForgotPassword()
        // Adds italic on top of the button's current typeface.
        view_login_forgot_pass_button.setTypeface(view_login_forgot_pass_button.typeface, Typeface.ITALIC)
        view_login_forgot_pass_button.setOnClickListener {
            LoginForgotPasswordV3Activity().startActivity(requireContext())
        }

        view_login_left_line.setBackgroundColor(font.color)
        view_login_right_line.setBackgroundColor(font.color)

        view_login_or_text.setTextColor(font.color)
        view_login_or_text.text = Languages.getOr()

        // The signup button and terms text appear only when signup is enabled; when it is off,
        // both keep their layout visibility.
        if (Settings.getGbsettingsLoginSignupenabled()) {
            view_login_signup_button.visibility = View.VISIBLE
            view_login_signup_button.setTextColor(font.color)
            view_login_signup_button.typeface = font.typeFace
            view_login_signup_button.text = Languages.getLoginV3NotYetRegistered() + " " + Languages.getLoginV3Signup()
            view_login_signup_button.background = null
            view_login_signup_button.setOnClickListener {
                SignupV3Activity().startActivity(requireActivity())
            }

            val fontColor = Settings.getGbsettingsLoginTextfontColor()

            view_login_terms_of_service.visibility = View.VISIBLE
            view_login_terms_of_service.setTextColor(fontColor)
            view_login_terms_of_service.setLinkTextColor(fontColor)
            // LinkMovementMethod lets the clickable spans in the terms text respond to taps, and
            // the ViewCompat call that follows exposes those spans to accessibility services.
            view_login_terms_of_service.movementMethod = LinkMovementMethod.getInstance()
            view_login_terms_of_service.text = LoginV3Utils.getLoginSpannableTerms()
            ViewCompat.enableAccessibleClickableSpanSupport(view_login_terms_of_service)
        }
        // Whether the skip button appears depends on the module type of this fragment's section.
        val type: ModuleType = Settings.getGbsettingsSectionsType(mSectionId)
        if (showSkipButton(type)) {
            try {
                val helper: GBButtonGlobalStyleHelper = GBButtonGlobalStyleHelper.startHelperButton(view_login_skip_button)
                helper.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton())
            } catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }

            view_login_skip_button.visibility = View.VISIBLE
            view_login_skip_button.text = Languages.getLoginV3Skip()
            view_login_skip_button.setOnClickListener { ClassicUserAuthenticationManager.userHasSkippedLogin(true) }
        }

        // Keeps the soft keyboard hidden when the screen opens.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }


    // Returns true only if both fields pass. The email is checked first, and the method stops at
    // the first failure, so only one field animates and only one toast appears.
    fun validateLoginFields(): Boolean {
        val username: String = view_login_edit.text.toString()
        val password: String = view_login_password_edit.text?.toString()!!

        // The email must be non-empty, match the pattern (no leading dot, then a local part, "@",
        // a domain, a dot and a 2 to 10 letter ending) and contain no whitespace.
        if (!Utils.isStringValid(username)
                || !Utils.isRegexValid(username, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")
                || Utils.containsWhiteSpace(username)) {
            LoginV3Utils.animateFieldError(view_login_edit, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
            return false
        } else if (!Utils.isStringValid(password) || password.length < 8) {
            LoginV3Utils.animateFieldError(view_login_password_edit, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            Toast.makeText(context, Languages.getLoginV3PasswordLengthError(8), Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    // Builds the arguments with createBundle(section id, -1) and adds the navbar flag. It also
    // sets mShowFragmentNavbar directly, so the field holds the flag right away, before anything
    // reads the arguments.
    fun newInstance(pSectionId: String?, showFragmentNavbar: Boolean):LoginV3SocialFragment {
        val fragment = LoginV3SocialFragment()
        val b: Bundle = fragment.createBundle(pSectionId, -1)
        b.putBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, showFragmentNavbar)
        fragment.arguments = b
        fragment.mShowFragmentNavbar = showFragmentNavbar
        return fragment
    }

    // When the navbar is shown, the container's top padding is the navbar height plus
    // common_padding; for example 56 + 16 gives 72 px. When it is not shown, the navbar is set to
    // GONE and no padding is added.
    fun ajustViewWithNavbar() {
        if (mShowFragmentNavbar) {
            view_login_container.setPadding(0, mNavbar.navBarHeight + resources.getDimensionPixelOffset(com.obvizo.livebold.R.dimen.common_padding), 0, 0)
        }
        else {
            mNavbar.visibility = View.GONE
        }
    }

}
