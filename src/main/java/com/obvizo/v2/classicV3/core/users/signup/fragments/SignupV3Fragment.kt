/*
 * Builds the sign-up form: email and password fields, a register button, and a terms checkbox with
 * linked text, all styled from Settings and labeled from Languages. A register tap first runs
 * validateSignupFields, which stops at the first failing rule, animates the field and shows a
 * toast. Only when every rule passes are the field values and checkbox state passed to
 * ClassicUserAuthenticationManager.doCreate. The RTL flag is read once when the fragment is
 * constructed and applied to both layout containers.
 */
package com.obvizo.v2.classicV3.core.users.signup.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class SignupV3Fragment : Fragment() {

    private val ID = R.layout.signupv3_fragment

    private val TAG = SignupV3Fragment::class.java.simpleName

    /**
     * Border color shared by both fields and passed again to the error animation, so normal and
     * error states use the same border color.
     */
    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    /**
     * Read once per fragment instance, so a later setting change shows only in a newly created
     * fragment.
     */
    private val mIsRtl = Settings.getGbsettingsIsrtl()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Asks the host activity's window to keep the soft keyboard hidden when the screen opens.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return inflater.inflate(ID, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<GBLinearLayout>(R.id.signup_view).setIsRtl(mIsRtl)
        requireView().findViewById<GBLinearLayout>(R.id.view_signup_terms_container).setIsRtl(mIsRtl)
        requireView().findViewById<GBTextViewExtraSpacing>(R.id.view_signup_title).apply {
            setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
            // The gradient is applied only when enabled; otherwise the title keeps whatever
            // styling setGBSettingsFont gave it.
            Settings.getGbsettingsLoginTitlefontColorgradient().let {
                if (it.isEnabled) {
                    setGBSettingsGradient(it)
                }
            }
            text = Languages.getLoginV3Signup()
        }
        requireView().findViewById<EditText>(R.id.view_signup_email_edit).apply {
            background = LoginV3Utils.createButtonBackground(this@SignupV3Fragment.context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            textSize = Settings.getGbsettingsLoginFieldtextfontSize()
            typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
            setHintTextColor(Color.GRAY)
            hint = Languages.getLoginV3Email()
        }
        requireView().findViewById<EditText>(R.id.view_signup_password_edit).apply {
            background = LoginV3Utils.createButtonBackground(this@SignupV3Fragment.context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            textSize = Settings.getGbsettingsLoginFieldtextfontSize()
            typeface = DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
            setHintTextColor(Color.GRAY)
            hint = Languages.getLoginV3Password()
        }

        // Styling failures are logged and swallowed, so the button still gets its text and click
        // listener below.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(requireView().findViewById<GBButtonIcon>(R.id.view_signup_button))
                .styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton())
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }

        requireView().findViewById<GBButtonIcon>(R.id.view_signup_button).apply {
            text = Languages.getLoginV3Register()
            setOnClickListener {
                // The fields are read again after validation passes, so doCreate gets the same
                // text that was checked; the first argument is always an empty string.
                if (validateSignupFields()) {
                    // Create the account through the auth manager
                    ClassicUserAuthenticationManager.doCreate(
                        "",
                        requireView().findViewById<EditText>(R.id.view_signup_email_edit)!!.text.toString(),
                        requireView().findViewById<EditText>(R.id.view_signup_password_edit)!!.text.toString(),
                        requireView().findViewById<CheckBox>(R.id.view_signup_terms_checkbox)!!.isChecked()
                    )
                }
            }
        }

        addAgreeTermsCheckBox()
    }

    private fun addAgreeTermsCheckBox() {
        // Show the terms & conditions container
        requireView().findViewById<GBLinearLayout>(R.id.view_signup_terms_container).visibility = View.VISIBLE

        // Set up checkbox
        var checkBoxSize = UiUtils.convertDpToPixel(25f, GBApplication.getAppContext())
        // Opaque white is swapped for dark grey on the checkbox only. The terms text and links
        // still use white.
        var checkBoxColor = Settings.getGbsettingsLoginTextfontColor()
        var checkBoxColorUnselected = Color.parseColor("#333333")

        // If the text color is opaque white, both the checked and unchecked drawables use #333333.
        // Any other color, for example red, gives red when checked and #333333 when unchecked. The
        // drawable is 25dp converted to pixels.
        requireView().findViewById<CheckBox>(R.id.view_signup_terms_checkbox).buttonDrawable = LoginV3Utils.createCheckboxDrawable(
            GBApplication.getAppContext(), if(checkBoxColor == Color.WHITE){Color.parseColor("#333333")} else {checkBoxColor}, checkBoxColorUnselected, checkBoxSize
        )

        // set up text
        requireView().findViewById<TextView>(R.id.view_signup_terms_text).apply {
            textSize = 14f
            setTextColor(checkBoxColor)
            setLinkTextColor(checkBoxColor)
            // LinkMovementMethod lets taps on the links inside the spannable terms text be handled
            // instead of ignored.
            movementMethod = LinkMovementMethod.getInstance()
            text = LoginV3Utils.getLoginSpannableTerms()
        }
        // Make the "Terms and Conditions" text accessible
        ViewCompat.enableAccessibleClickableSpanSupport(requireView().findViewById(R.id.view_signup_terms_text))
    }

    /**
     * Checks rules in a fixed order and returns false at the first failure, so the user sees one
     * toast at a time. It returns true only when the email, password and terms all pass.
     */
    private fun validateSignupFields(): Boolean {

        val email = requireView().findViewById<EditText>(R.id.view_signup_email_edit)!!.text.toString()
        val password = requireView().findViewById<EditText>(R.id.view_signup_password_edit)!!.text.toString()

        // The email must pass isStringValid and contain no whitespace. It must also match the
        // pattern: no leading dot, a local part of letters, digits and ._%+-, an @, a domain, a
        // dot and an ending of 2 to 10 letters.
        if (!Utils.isStringValid(email) || !Utils.isRegexValid(email, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") || Utils.containsWhiteSpace(email)) {
            LoginV3Utils.animateFieldError(requireView().findViewById(R.id.view_signup_email_edit), Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
            return false
        }
        // This check runs before the length check, so a value such as "pass word1" is cleared with
        // the whitespace message rather than judged on length; a colon also fails here.
        if (password.contains(":") || Utils.containsWhiteSpace(password)) {
            LoginV3Utils.animateFieldError(requireView().findViewById(R.id.view_signup_password_edit), Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            requireView().findViewById<EditText>(R.id.view_signup_password_edit)!!.setText("")
            Toast.makeText(context, Languages.getLoginV3WhitespacesError(), Toast.LENGTH_SHORT).show()
            return false
        }
        // Passwords shorter than 8 characters fail here, for example "abc1234" with 7. Unlike the
        // previous rule, the field keeps its text.
        if (!Utils.isStringValid(password) || password.length < 8) {
            LoginV3Utils.animateFieldError(requireView().findViewById(R.id.view_signup_password_edit), Color.WHITE, EDITTEXT_BORDER_COLOR, true)
            Toast.makeText(context, Languages.getLoginV3PasswordLengthError(8), Toast.LENGTH_SHORT).show()
            return false
        }

        // check terms conditions
        if (!requireView().findViewById<CheckBox>(R.id.view_signup_terms_checkbox).isChecked()) {
            Toast.makeText(GBApplication.getAppContext(), Languages.getLoginV3MustAgreeWithTerms(), Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }
}
