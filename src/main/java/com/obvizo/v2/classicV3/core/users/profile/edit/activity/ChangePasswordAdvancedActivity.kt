/*
 * Shows a screen where the user held in UserV3StoreManagement changes their password, styled
 * through Settings lookups keyed by a section id passed in the intent. onCreate reads that id,
 * paints the background, builds the navbar, pushes the form below it, and then wires three
 * password fields and a save button. Saving validates the fields in a fixed order and calls
 * ClassicUserAuthenticationManager.doChangePassword. An observer on the store's dispatched actions
 * closes the screen only after a successful ChangePassword API response. onStart and onStop keep a
 * shared application counter and stats tracking in step.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.sharing.FacebookManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import kotlinx.android.synthetic.main.change_password_advanced_activity.*

class ChangePasswordAdvancedActivity : FragmentActivity() {
    // Stays null when the launching intent carries no sectionId extra; every Settings and navbar
    // lookup below receives it as is.
    private var mSectionId: String? = null
    private val ID = R.layout.change_password_advanced_activity
    private val SECTION_ID_KEY = "sectionId"

    // Puts sectionId under SECTION_ID_KEY so onCreate can read it back, and applies the slide-up
    // animation only when the context is an Activity, because overridePendingTransition exists
    // only there.
    fun startActivity(context: Context, sectionId: String?) {
        val activityIntent = Intent(context, ChangePasswordAdvancedActivity::class.java)
        activityIntent.putExtra(SECTION_ID_KEY, sectionId)
        context.startActivity(activityIntent)

        if (context is Activity) {
            context.overridePendingTransition(com.obvizo.livebold.R.anim.swipe_in_bottom_to_top, com.obvizo.livebold.R.anim.stay_animation)
        }
    }

    // Calling overridePendingTransition after super.finish() slides the screen down on close,
    // whether it closes from the close button or from a successful save.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, com.obvizo.livebold.R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ID)
        // This must run before setupNavbar and setupFields, since both pass mSectionId to their
        // lookups.
        mSectionId = intent.getStringExtra(SECTION_ID_KEY)

        var backColor = Settings.getGbsettingsLoginBackgroundcolor()

        // A stored color of 0 counts as unset, so a missing login background color becomes white
        // rather than transparent.
        if (backColor == 0) {
            backColor = Color.WHITE
        }

        // The effect image sits in front, and the gradient or solid color set on the next line
        // shows behind it.
        change_password_main_background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))

        change_password_main_background.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backColor)
        change_password_scroll_view.setBackgroundColor(Settings.getGbsettingsSectionsProfileEditionListBackgroundColor(mSectionId))
        // The navbar is built first; the container is then offset by the collapsed navbar height
        // so the fields begin below the bar.
        setupNavbar()

        (change_password_container.layoutParams as FrameLayout.LayoutParams).topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)

        setupFields()
    }

    private fun setupFields() {
        // Standard vars for fields
        val isRTL = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        // All three fields share one settings object, so they look alike.
        val fieldSettings = Settings.getGbsettingsSectionsProfileEditionField(mSectionId)

        // Setup current password field
        current_password_edit.initField(fieldSettings, true)
        current_password_edit.setLabel(Languages.getProfileV3EditCurrentPassword())
        // The password variation masks what is typed; the same flags are used for all three
        // fields.
        current_password_edit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        current_password_edit.setRTL(isRTL)

        // Setup new password field
        new_password_edit.initField(fieldSettings, true)
        new_password_edit.setLabel(Languages.getProfileV3EditNewPassword())
        new_password_edit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        new_password_edit.setRTL(isRTL)

        // Setup confirm password field
        confirm_password_edit.initField(fieldSettings, true)
        confirm_password_edit.setLabel(Languages.getProfileV3EditPasswordConfirm())
        confirm_password_edit.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        confirm_password_edit.setRTL(isRTL)

        // Setup save button
        val buttonSettings = Settings.getGbsettingsSectionsProfileEditionSaveButton(mSectionId)
        GBButtonGlobalStyleHelper
                .startHelperButton(save_button)
                .styleButtonWithLevel(1, buttonSettings)
        save_button.text = Languages.getProfileV3EditSave()

        // A click only starts the request; closing happens in the observer below, once the
        // response arrives.
        save_button.setOnClickListener {
            startSave()
        }

        // Observe actions
        UserV3StoreManagement.onActionDispatched().observe(this) { action ->
            when (action) {
                is Actions.OnAPIResponse -> {
                    // Failed ChangePassword responses and all other actions are ignored, so the
                    // screen stays open with its input kept.
                    if (action.apiRequestType == APIRequestType.ChangePassword && action.requestSuccess) {
                        finish()
                    }
                }
            }
        }
    }

    private fun startSave() {
        if (!areFieldsValid()) {
            return
        }

        // Expects the store to hold a user whose id is set.
        val userId = UserV3StoreManagement.selectorStore.user!!.id

        // Nothing is returned here; the outcome reaches this screen only through the dispatched
        // OnAPIResponse action.
        ClassicUserAuthenticationManager.doChangePassword(current_password_edit.getFieldData()!!, new_password_edit.getFieldData()!!, userId!!)
    }

    // Runs the checks in order and stops at the first failure, animating the error on that field
    // and returning false. For example, "abc de" fails the whitespace check and never reaches the
    // length check.
    private fun areFieldsValid(): Boolean {
        var fieldError: String

        if (!current_password_edit.isFieldValid()) {
            fieldError = Languages.getProfileV3EditFieldRequiredError()
            current_password_edit.animateFieldError(fieldError)
        } else if (!new_password_edit.isFieldValid()) {
            fieldError = Languages.getProfileV3EditFieldRequiredError()
            new_password_edit.animateFieldError(fieldError)
        } else if (!confirm_password_edit.isFieldValid()) {
            fieldError = Languages.getProfileV3EditFieldRequiredError()
            confirm_password_edit.animateFieldError(fieldError)
        } else if (Utils.containsWhiteSpace(new_password_edit.getFieldData()) || new_password_edit.getFieldData()!!.contains(":")) {
            fieldError = Languages.getLoginV3WhitespacesError()
            new_password_edit.animateFieldError(fieldError)
        } else if (new_password_edit.getFieldData()!!.length < 8) {
            fieldError = Languages.getProfileV3PasswordLengthError(8)
            new_password_edit.animateFieldError(fieldError)
        } else if (new_password_edit.getFieldData() == current_password_edit.getFieldData()) {
            fieldError = Languages.getProfileV3PasswordsMustBeDifferent()
            new_password_edit.animateFieldError(fieldError)
        } else if (new_password_edit.getFieldData() != confirm_password_edit.getFieldData()) {
            fieldError = Languages.getProfileV3PasswordsDoNotMatch()
            // The mismatch error is shown on the confirmation field, not on the new password
            // field.
            confirm_password_edit.animateFieldError(fieldError)
        } else {
            return true
        }

        return false
    }

    private fun setupNavbar() {
        val navbar = NavbarUtils.generateNavbar(
                this,
                mSectionId,
                -1,
                true,
                false,
                navbar_container
        )

        navbar.setTitle(Languages.getProfileV3EditPasswordTitle(), true)

        val close = CommonNavbarButton.createCloseButton(this, mSectionId)
        close.contentDescription = Languages.getProfileV3AccessibilityClosePasswordEditScreen()
        // The close button reuses finish(), so it plays the same slide-down exit.
        navbar.addLeftButton(close) { finish() }

        val scrollHelperBuilder = NavbarScrollHelper.Builder(navbar)
        scrollHelperBuilder.setScrollView(change_password_scroll_view)
        // A threshold of 0 lets the navbar react to the scroll view from the first pixel scrolled.
        scrollHelperBuilder.setAnimThreshold(0)
        scrollHelperBuilder.build()
    }

    override fun onStart() {
        super.onStart()
        // Each counted screen adds one here and removes one in onStop; onStop checks the shared
        // count to decide when tracking stops.
        GBApplication.incrementCounter()

        // Tracking starts only if it is not already running, so moving between counted screens
        // does not restart it.
        if (!StatsManager.getInstance().ifStatManagerIsTracking) {
            StatsManager.getInstance().startTracking()
        }

        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume() {
        // Runs on every resume, so returning to this screen logs another "UserProfileEdition" page
        // view.
        StatsManager.getInstance().trackPageView("UserProfileEdition")
        FacebookManager.getInstance().activateInstallTracker(this)
        super.onResume()
    }

    override fun onStop() {
        GBApplication.decrementCounter()

        // When the count reaches zero, no counted screen is started any more, so app-wide tracking
        // stops.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }

        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }
}
