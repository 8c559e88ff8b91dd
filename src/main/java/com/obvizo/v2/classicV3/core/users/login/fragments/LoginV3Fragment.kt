/*
 * Builds a login form with an email field, a password field, a connect button and a
 * forgot-password link. onCreateView keeps the soft keyboard hidden and inflates the layout.
 * onViewCreated then styles each view from Settings and sets its text from Languages. A tap on
 * connect runs validateLoginFields first and calls ClassicUserAuthenticationManager.doLogin with
 * the raw field text only if that returns true. Every view is looked up again through requireView,
 * so all of this code, including validateLoginFields, works only after onCreateView has returned a
 * view.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.obvizo.livebold.GBClassicV3Module.R as ModuleR
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

/**
 *
 * Class LoginV3Fragment that show login content
 *
 */
class LoginV3Fragment : Fragment() {

    /**
     * Layout comes from the module R alias, while the view ids used below come from the app R.
     */
    private val ID = ModuleR.layout.loginv3_fragment
    private val TAG = LoginV3Fragment::class.java.simpleName
    /**
     * The same light gray border is given to both fields' normal background and to
     * animateFieldError, so a field keeps its border colour after an error animation.
     */
    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    //region Methods Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Applied to the host activity's window, so the keyboard does not open on its own for the
        // email field; this setting holds for the whole activity, not just this fragment.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return inflater.inflate(ID, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LOGIN View Header
        // -------------------------------
        requireView().findViewById<GBLinearLayout>(R.id.login_view).setIsRtl(Settings.getGbsettingsIsrtl())
        requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).visibility = View.VISIBLE
        requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())

        // The gradient is applied only when enabled; otherwise the colour set by setGBSettingsFont
        // on the line above stays.
        Settings.getGbsettingsLoginTitlefontColorgradient().let {
            if (it.isEnabled)
                requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).setGBSettingsGradient(it)
        }
        requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_login_title).text = Languages.getLoginV3Title()

        // Username EditText
        // -------------------------------
        requireView().findViewById<EditText>(R.id.view_login_email_edit).background = LoginV3Utils.createButtonBackground(context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        // The setting is an integer and is converted to a float; assigning textSize goes through
        // TextView.setTextSize(float), which reads the value as scaled sp.
        requireView().findViewById<EditText>(R.id.view_login_email_edit).textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        requireView().findViewById<EditText>(R.id.view_login_email_edit).typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        requireView().findViewById<EditText>(R.id.view_login_email_edit).setHintTextColor(Color.GRAY)
        requireView().findViewById<EditText>(R.id.view_login_email_edit).hint = Languages.getLoginV3Email()

        // Only the email field can be pre-filled; the password field always starts empty.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            requireView().findViewById<EditText>(R.id.view_login_email_edit).setText(GBApiUserHelper.getLastValidLogin())
        }

        // Password EditText
        // -------------------------------
        requireView().findViewById<EditText>(R.id.view_login_password_edit).background = LoginV3Utils.createButtonBackground(context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        requireView().findViewById<EditText>(R.id.view_login_password_edit).textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        requireView().findViewById<EditText>(R.id.view_login_password_edit).typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        requireView().findViewById<EditText>(R.id.view_login_password_edit).setHintTextColor(Color.GRAY)
        requireView().findViewById<EditText>(R.id.view_login_password_edit).hint = Languages.getLoginV3Password()

        // Connect Button
        // -------------------------------
        try {
            // Styling errors are caught and logged, so the text and click listener set below still
            // reach the button.
            val helper = GBButtonGlobalStyleHelper.startHelperButton(requireView().findViewById<GBButtonIcon>(R.id.view_login_button))
            helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton())
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
        requireView().findViewById<GBButtonIcon>(R.id.view_login_button).text = Languages.getLoginV3Connect()
        requireView().findViewById<GBButtonIcon>(R.id.view_login_button).setOnClickListener {
            // The fields are read again here after validation, so doLogin gets the text as it is
            // at tap time, untrimmed.
            if (validateLoginFields()) {
                ClassicUserAuthenticationManager.doLogin(
                    requireView().findViewById<EditText>(R.id.view_login_email_edit).text.toString(),
                    requireView().findViewById<EditText>(R.id.view_login_password_edit).text.toString())
            }
        }

        // Forget Password
        // -------------------------------
        requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).visibility = View.VISIBLE
        requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).setTextColor(Settings.getGbsettingsLoginTextfontColor())
        // Clearing the background removes the button look, so the view shows as plain text.
        requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).background = null
        requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).text = Languages.getLoginV3ForgotPassword()
        // Passing the current typeface keeps the configured font family and only adds italic.
        requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).setTypeface(requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).typeface, Typeface.ITALIC)
        requireView().findViewById<GBButton>(R.id.view_forgot_pass_button).setOnClickListener {
            // A throwaway activity instance is created only to reach its startActivity helper with
            // this context.
            LoginForgotPasswordV3Activity().startActivity(requireContext())
        }
    }
    //endregion

    //region Methods
    /**
     * @return true if user can log in, false if not
     */
    fun validateLoginFields(): Boolean {
        // validate email
        val email = requireView().findViewById<EditText>(R.id.view_login_email_edit).text.toString()
        val password = requireView().findViewById<EditText>(R.id.view_login_password_edit).text.toString()

        // The email must be non-empty for Utils, match the pattern and contain no whitespace. The
        // pattern forbids a leading dot and expects local characters, "@", a domain and a final
        // dot with 2 to 10 letters. The classes are written in uppercase, so how letter case is
        // matched depends on Utils.isRegexValid.
        val isEmailValid = Utils.isStringValid(email) &&
                Utils.isRegexValid(email, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") && !Utils.containsWhiteSpace(email)
        // For example, "abcdefg" has 7 characters and fails; "abcdefgh" has 8 and passes.
        val isPasswordLengthValid = Utils.isStringValid(password) && password.length >= 8

        // Email is checked first, so when both fields are bad only the email field animates and
        // shows a toast.
        if (!isEmailValid) {
            LoginV3Utils.animateFieldError(requireView().findViewById<EditText>(R.id.view_login_email_edit), Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            // Invalid Email
            Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
        } else if (!isPasswordLengthValid) {
            LoginV3Utils.animateFieldError(requireView().findViewById<EditText>(R.id.view_login_password_edit), Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            // Password length is not valid
            Toast.makeText(context, Languages.getLoginV3PasswordLengthError(8), Toast.LENGTH_SHORT).show()
        }
        return isEmailValid && isPasswordLengthValid
    }
    //endregion
}
