/*
 * Shows a change-password screen for a user identified by an id and JWT, checks the two typed
 * passwords locally, and sends the new one through
 * ClassicUserAuthenticationManager.doResetPassword. newInstance stores the id and token as
 * arguments, and onCreate reads them back and ends any current login. onCreateView hides the
 * navbar and listens for store actions, closing the activity once a reset request succeeds.
 * onViewCreated styles the views and connects the save button to validatePasswords and the reset
 * call.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import kotlinx.android.synthetic.main.login_change_passwordv3_fragment.*

class LoginChangePasswordV3Fragment : SimpleNavbarFragment() {

    // Filled from arguments in onCreate; the save click handler asserts both are non-null, so the
    // fragment must be created through newInstance.
    private var userId: String? = null
    private var jwt: String? = null

    private val ID = R.layout.login_change_passwordv3_fragment
    // Used both to build the field backgrounds and to animate field errors, so a field looks the
    // same again after its error animation.
    private val EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb")

    // Keys shared by newInstance, which writes them, and onCreate, which reads them.
    private val EXTRA_USER_ID = "JWT-USER-ID"
    private val EXTRA_JWT = "JWT"

    // Returns a new fragment rather than setting up this one; the bundle from createBundle, built
    // with the profile section id and -1, gets the two extras added.
    fun newInstance(userId: String, jwt:String) : LoginChangePasswordV3Fragment {
        val fragment = LoginChangePasswordV3Fragment()
        val bundle = fragment.createBundle(Settings.getProfileSectionId(), -1)
        bundle.putString(EXTRA_USER_ID, userId)
        bundle.putString(EXTRA_JWT, jwt)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userId = it.getString(EXTRA_USER_ID)
            jwt = it.getString(EXTRA_JWT)
        }
        // A signed-in user is logged out as soon as the fragment is created, before any reset
        // request can be sent.
        if (GBApiUserHelper.isLoggedIn()) ClassicUserAuthenticationManager.doLogout()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The layout is attached to the parent's contentView, so the view returned below is still
        // the one from super.
        inflater.inflate(ID, contentView, true)
        mNavbar.visibility = View.GONE

        // The observer is tied to this fragment's view, so it is removed when the view is destroyed.
        UserV3StoreManagement.onActionDispatched().observe(viewLifecycleOwner, { action ->

            if (action is Actions.OnAPIResponse) {
                // Only a successful ResetPassword response closes the activity; failed responses
                // and other request types leave the screen open.
                if (action.apiRequestType == APIRequestType.ResetPassword && action.requestSuccess){
                    requireActivity().finish()
                }
            }
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Background
        val backgroundColor = Settings.getGbsettingsLoginBackgroundcolor()
        // A stored value of 0 is treated as unset, so 0 becomes white, and that color is the
        // fallback when the gradient setting is used.
        val color = if (backgroundColor == 0){Color.WHITE}else{backgroundColor}
        view_background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        view_background.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color)


        //Change Password text
        view_title.visibility = View.VISIBLE
        view_title.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())

        val gradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        // The gradient is applied only when its setting is enabled; otherwise the title keeps the
        // styling from setGBSettingsFont.
        if (gradient.isEnabled) view_title.setGBSettingsGradient(gradient)

        view_title.text = Languages.getLoginV3ChangePassword()


        //Password section
        view_password_edit.background = LoginV3Utils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        view_password_edit.textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        view_password_edit.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()))
        view_password_edit.hint = Languages.getLoginV3NewPassword()

        view_confirm_password_edit.background = LoginV3Utils.createButtonBackground(activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true)
        view_confirm_password_edit.textSize = Settings.getGbsettingsLoginFieldtextfontSize().toFloat()
        view_confirm_password_edit.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()))
        view_confirm_password_edit.hint = Languages.getLoginV3ConfirmPassword()



        //Save button
        try {
            // A styling failure is logged and skipped, so the button still gets its text and click
            // listener below.
            val buttonHelper = GBButtonGlobalStyleHelper.startHelperButton(view_btn_change_pass)
            buttonHelper.styleButtonWithLevel(3, Settings.getGbsettingsLoginPasswordsavebutton());
        } catch (ex: Exception) {
            GBLog.e(TAG, ex.message);
        }

        view_btn_change_pass.text = Languages.getGenericSave()

        view_btn_change_pass.setOnClickListener {
            // Nothing is sent unless every check passes, and only the first field's text is sent
            // as the new password.
            if(validatePasswords()){
                ClassicUserAuthenticationManager.doResetPassword(view_password_edit.text.toString(), userId!!, jwt!!)
            }
        }



    }

    // Runs its checks in order and stops at the first one that fails, animating the field at fault
    // and showing a short toast, so only one error appears per tap.
    private fun validatePasswords(): Boolean {

        val password = view_password_edit.text.toString()
        val passwordConfirm = view_confirm_password_edit.text.toString()

        //-------------PASSWORD-------------//

        //Password length
        val minPasswordLength = 8

        // The length must be at least the minimum, e.g. a 7-character "abc1234" fails and an
        // 8-character "abc12345" passes.
        if (!Utils.isStringValid(password) || password.length < minPasswordLength) {
            LoginV3Utils.animateFieldError(
                view_password_edit,
                Color.WHITE,
                EDITTEXT_BORDER_COLOR,
                true)


            Toast.makeText(view_password_edit.context, Languages.getLoginV3PasswordLengthError(minPasswordLength), Toast.LENGTH_SHORT).show()
            return false
        }

        //Whitespaces in password
        if (Utils.containsWhiteSpace(password)) {
            LoginV3Utils.animateFieldError(view_password_edit, Color.WHITE, EDITTEXT_BORDER_COLOR, true)

            Toast.makeText(view_password_edit.context, Languages.getLoginV3WhitespacesError(), Toast.LENGTH_SHORT).show()
            return false
        }

        //Same passwords
        if (!Utils.isStringValid(passwordConfirm) || !passwordConfirm.contentEquals(password)) {
            // Reached only after the new password passed the length and whitespace checks; the
            // confirmation must be valid and match exactly, so "secret12" against "Secret12" fails
            // here.
            LoginV3Utils.animateFieldError(view_confirm_password_edit, Color.WHITE, EDITTEXT_BORDER_COLOR, true)

            Toast.makeText(view_confirm_password_edit.context, Languages.getLoginV3NotTheSame(), Toast.LENGTH_SHORT).show()
            return false
        }


        // All three checks passed, so the reset request may be sent.
        return true
    }

}
