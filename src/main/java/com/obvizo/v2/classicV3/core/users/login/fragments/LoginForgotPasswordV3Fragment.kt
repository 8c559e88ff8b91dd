/*
 * Builds the forgot-password screen: it styles the title, subtitle, email field, cancel and send
 * buttons, and the terms text from Settings and Languages. It also wires the buttons' actions. The
 * send button checks the typed email and passes it to
 * ClassicUserAuthenticationManager.doStartResetPassword. The outcome comes back as an
 * OnAPIResponse through UserV3StoreManagement, which is observed in onCreateView. Both a
 * successful reset request and the cancel button close the hosting activity, so this fragment
 * never navigates by itself.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class LoginForgotPasswordV3Fragment : Fragment() {
    private val ID = R.layout.login_forgot_passwordv3_fragment
    private val TAG: String = LoginForgotPasswordV3Fragment::class.java.simpleName

    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The observer is bound to this fragment's view, so it is removed when the view is destroyed.
        UserV3StoreManagement.onActionDispatched().observe(
            viewLifecycleOwner,
            Observer {
                when (it) {
                    is OnAPIResponse -> {
                        // Only a successful StartResetPassword response acts here. Failed
                        // responses and other request types are ignored, so the screen stays open
                        // and the user can retry.
                        if (it.apiRequestType == APIRequestType.StartResetPassword && it.requestSuccess) {
                            // This finishes the whole activity, not just this fragment, so any
                            // screen stacked in the same activity closes too.
                            requireActivity().finish()
                        }
                    }
                }
            }
        )

        return inflater.inflate(ID, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same RTL setting also chooses which side of the cancel button gets its margin
        // further down.
        view.findViewById<GBLinearLayout>(R.id.view_container).setIsRtl(Settings.getGbsettingsIsrtl())
        val font = Settings.getGbsettingsLoginTitlefont()
        val secondaryFont = Settings.getGbsettingsLoginBaselinefont()

        view.findViewById<GBTextViewExtraSpacing>(R.id.view_title).setGBSettingsFont(font)
        val titleFontColorGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        if (titleFontColorGradient.isEnabled)
            view.findViewById<GBTextViewExtraSpacing>(R.id.view_title).setGBSettingsGradient(titleFontColorGradient)
        view.findViewById<GBTextViewExtraSpacing>(R.id.view_title).text = Languages.getLoginV3ForgotPassword()

        view.findViewById<GBTextView>(R.id.view_subtitle).setGBSettingsFont(secondaryFont)
        view.findViewById<GBTextView>(R.id.view_subtitle).text =
            Languages.getLoginV3ForgotPasswordDescription()

        // The field gets a white fill with a light grey border. Its text size and typeface come
        // from the login field settings, not from the layout.
        view.findViewById<EditText>(R.id.view_email_edit).background =
            LoginV3Utils.createButtonBackground(context, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        view.findViewById<EditText>(R.id.view_email_edit).setTextSize(
            Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        )
        view.findViewById<EditText>(R.id.view_email_edit).typeface = DataManager.instance()
            .getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl())
        view.findViewById<EditText>(R.id.view_email_edit).setHintTextColor(Color.GRAY)
        view.findViewById<EditText>(R.id.view_email_edit).hint =
            Languages.getLoginV3Email()

        // Styling failures are logged and swallowed, so the cancel button still gets its text and
        // click listener below.
        try {
            val cancelStyledButtonHelper =
                GBButtonGlobalStyleHelper.startHelperButton(view.findViewById<GBButtonIcon>(R.id.view_btn_cancel))
            cancelStyledButtonHelper.styleButtonWithLevel(
                1,
                Settings.getGbsettingsLoginPasswordcancelbutton()
            )
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
        view.findViewById<GBButtonIcon>(R.id.view_btn_cancel).text =
            Languages.getGenericCancel()

        view.findViewById<GBButtonIcon>(R.id.view_btn_cancel).setOnClickListener {
            requireActivity().finish()
        }

        // This puts an 8dp gap between cancel and send on the side that faces the send button. It
        // uses marginStart when the RTL setting is on and marginEnd otherwise. The params object
        // is changed in place before the first layout pass.
        if (Settings.getGbsettingsIsrtl()) {
            val params =
                view.findViewById<GBButtonIcon>(R.id.view_btn_cancel).layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = UiUtils.convertDpToPixel(8F)
        } else {
            val params =
                view.findViewById<GBButtonIcon>(R.id.view_btn_cancel).layoutParams as ViewGroup.MarginLayoutParams
            params.marginEnd = UiUtils.convertDpToPixel(8F)
        }

        // Like the cancel button, a styling failure here is only logged, and the send button is
        // still labelled and wired.
        try {
            val sendStyledButtonHelper =
                GBButtonGlobalStyleHelper.startHelperButton(view.findViewById<GBButtonIcon>(R.id.view_btn_send))
            sendStyledButtonHelper.styleButtonWithLevel(
                1,
                Settings.getGbsettingsLoginPasswordsavebutton()
            )
        } catch (e: Exception) {
            GBLog.e(TAG, e.message)
        }
        view.findViewById<GBButtonIcon>(R.id.view_btn_send).text =
            Languages.getLoginV3SendLink()
        view.findViewById<GBButtonIcon>(R.id.view_btn_send).setOnClickListener {
            // The email is read when the button is tapped, not when the view is created, so it
            // reflects whatever is typed at that moment.
            val email = view.findViewById<EditText>(R.id.view_email_edit).text.toString()
            // Both checks must pass before any request is made. The pattern rejects input that
            // starts with a dot and requires a local part from the listed characters, an @, and a
            // domain. The domain must end in a dot and a 2 to 10 character suffix. Otherwise only
            // a short toast is shown and nothing is sent.
            if (Utils.isStringValid(email) && Utils.isRegexValid(
                    email,
                    "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$"
                )
            )
                // There is no result handling here. The reply arrives through the observer set up
                // in onCreateView.
                ClassicUserAuthenticationManager.doStartResetPassword(email)
            else
                Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT)
                    .show()
        }

        val settingsTextColor = Settings.getGbsettingsLoginTextfontColor()
        // The text size is fixed at 14 here, while its colour and link colour follow the login
        // text colour setting.
        view.findViewById<GBTextView>(R.id.view_terms_of_service).textSize = 14f
        view.findViewById<GBTextView>(R.id.view_terms_of_service).setTextColor(settingsTextColor)
        view.findViewById<GBTextView>(R.id.view_terms_of_service).setLinkTextColor(settingsTextColor)
        // LinkMovementMethod makes the clickable spans in the terms text respond to taps. The
        // transparent highlight hides the selection tint those taps would otherwise leave.
        view.findViewById<GBTextView>(R.id.view_terms_of_service).movementMethod =
            LinkMovementMethod.getInstance()
        view.findViewById<GBTextView>(R.id.view_terms_of_service).highlightColor = Color.TRANSPARENT
        view.findViewById<GBTextView>(R.id.view_terms_of_service).text =
            LoginV3Utils.getLoginSpannableTerms()
        // This exposes the clickable spans to accessibility services so they can be activated
        // without touch.
        ViewCompat.enableAccessibleClickableSpanSupport(view.findViewById(R.id.view_terms_of_service))
    }
}
