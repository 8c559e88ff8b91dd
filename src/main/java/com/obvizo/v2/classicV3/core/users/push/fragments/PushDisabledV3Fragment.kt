/*
 * Shows the screen for when this app's notifications are disabled, with a button that opens the
 * system notification settings for the app. It extends SimpleNavbarFragment: onCreateView inflates
 * its own layout into the parent's content view and sets up the navbar, then onViewCreated fills
 * and styles the views from section-based Settings values and Languages texts. The section id
 * travels in the arguments bundle written by newInstance. When the user comes back from system
 * settings, PushListV3Activity.onResume checks the permission again and replaces this fragment if
 * notifications are now enabled.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

class PushDisabledV3Fragment : SimpleNavbarFragment() {

    private val LAYOUT_ID = R.layout.push_disabled_v3_fragment

    companion object {
        /**
         * Stores the section id under the "sectionId" key of the arguments bundle.
         */
        fun newInstance(sectionId: String): PushDisabledV3Fragment {
            val fragment = PushDisabledV3Fragment()
            val bundle = Bundle()
            bundle.putString("sectionId", sectionId)
            fragment.arguments = bundle
            return fragment
        }
    }

    init {
        recoverBundle(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Passes attachToRoot as true, so the layout is added into getContentView below the navbar
        // built by the base class.
        inflater.inflate(LAYOUT_ID, getContentView(), true)

        // The standard navbar buttons are hidden and the right-side ones removed, so the only
        // navbar action left is the back button added below, which finishes the hosting activity.
        showBackButton(false)
        showMenuButton(false)
        showHomeButton(false)

        // clean right navbar button
        mNavbar.removeRightButtons()

        mNavbar.setTitle(Languages.getProfileV3LinksPush(), true)

        val backButton = CommonNavbarButton.createBackButton(context, mSectionId)
        mNavbar.addLeftButton(backButton) {
            activity?.finish()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Runs from onViewCreated, when view is already set, which every view!! lookup below depends
     * on.
     */
    private fun initViews() {

        // Container
        view!!.findViewById<LinearLayout>(com.obvizo.v2.classicV3.R.id.push_disabled_container).setBackgroundColor(Settings.getGbsettingsSectionsPushEmptyScreensListBackgroundColor(mSectionId))

        // Icon
        view!!.findViewById<GBImageView>(com.obvizo.v2.classicV3.R.id.push_disabled_icon).setImageBitmap(
                UiUtils.generateSettingsImageBitmap(Settings.getGbsettingsSectionsPushEmptyScreenPushDisableIcon(mSectionId).image, Settings.getGbsettingsSectionsPushEmptyScreenPushDisableIcon(mSectionId).color))

        // Title
        view!!.findViewById<GBTextView>(com.obvizo.v2.classicV3.R.id.push_disabled_title).setGBSettingsFont(Settings.getGbsettingsSectionsPushEmptyScreenTitlefont(mSectionId))
        view!!.findViewById<GBTextView>(com.obvizo.v2.classicV3.R.id.push_disabled_title).text = Languages.getProfileV3PushDisabledTitle()

        // Description
        view!!.findViewById<GBTextView>(com.obvizo.v2.classicV3.R.id.push_disabled_description).setGBSettingsFont(Settings.getGbsettingsSectionsPushEmptyScreenTextfont(mSectionId))
        view!!.findViewById<GBTextView>(com.obvizo.v2.classicV3.R.id.push_disabled_description).text = Languages.getProfileV3PushDisabledSubtitle()

        // Button
        val buttonSettings = Settings.getGbsettingsSectionsPushEmptyScreenActivatePushButton(mSectionId)
        // Styles the button at level 1 using the section's activate-push button settings.
        val gbbuttonStyle = GBButtonGlobalStyleHelper.startHelperButton(view!!.findViewById<GBButtonIcon>(com.obvizo.v2.classicV3.R.id.push_disabled_btn))
        gbbuttonStyle.styleButtonWithLevel(1, buttonSettings)

        view!!.findViewById<GBButtonIcon>(com.obvizo.v2.classicV3.R.id.push_disabled_btn).text = Languages.getProfileV3PushDisabledButtonTitle()
        view!!.findViewById<GBButtonIcon>(com.obvizo.v2.classicV3.R.id.push_disabled_btn).setOnClickListener {
            // Opens the app-specific notification settings page, with the package name from the
            // application context passed in the package extra; FLAG_ACTIVITY_NEW_TASK starts it as
            // a new task.
            val i = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("android.provider.extra.APP_PACKAGE", GBApplication.getAppContext().packageName)
            startActivity(i)
        }
    }

    /**
     * Always reports the navbar as collapsed to the base fragment.
     */
    override fun isNavbarCollapsed(): Boolean {
        return true
    }
}
