package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.push.data.PushV3Manager
import com.obvizo.v2.classicV3.core.users.push.views.PushSettingsV3Cell
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPushSetting
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils
import com.obvizo.v2.data.Settings

import java.util.ArrayList
import java.util.HashMap

/**
 * This class displays a list of PushSettingsV3Cell with section names and among these names displays
 * push settings.
 */
class PushSettingsV3Fragment : SimpleNavbarFragment(), IDataManager.PushSettingsCallback {
    private val LAYOUT_ID = com.obvizo.livebold.GBClassicV3Module.R.layout.push_settings_v3_fragment

    /**
     * PushSettingsV3Cell currently displayed in the screen, grouped by push section id
     */
    private var mSettingsCells = HashMap<String, ArrayList<PushSettingsV3Cell>>()

    /**
     * CommonNavbarButton save settings button
     */
    private var mSaveButton: CommonNavbarButton? = null

    init {
        recoverBundle(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        inflater.inflate(LAYOUT_ID, contentView, true)

        // Do not display menu button
        showMenuButton(false)

        // Do not display home and back buttons
        showHomeButton(false)
        showBackButton(false)

        // Clean existing right buttons if any
        mNavbar.removeRightButtons()

        // Create close button
        val closeButton = CommonNavbarButton.createCloseButton(context, mSectionId)
        closeButton.contentDescription = Languages.getAccessibilityProfileV3PushSettingsClose()

        // Closing finishes the activity without sending any changes.
        mNavbar.addLeftButton(closeButton) { requireActivity().finish() }

        // Display navbar title
        mNavbar.setTitle(Languages.getProfileV3PushSettingsNavbarTitle(), true)

        // Init CommonNavbarButton save button
        mSaveButton = CommonNavbarButton(activity)
        mSaveButton?.initUI(Languages.getProfileV3PushSettingsSave(), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null)
        // Save stays disabled until settings load successfully. An empty result or an error leaves
        // it off, so nothing partial can be sent.
        mSaveButton?.isEnabled = false

        mNavbar.addRightButton(mSaveButton) {

            // Prepare list of push settings to send to the back
            val enabledIds = ArrayList<String>()
            val disabledIds = ArrayList<String>()
            val childCount = view.findViewById<LinearLayout>(R.id.push_v3_settings_list).childCount
            // Cells are read back from the layout rather than from mSettingsCells, so the list
            // holds whatever is currently attached, in display order.
            for (i in 0..childCount - 1) {
                if ((view.findViewById<LinearLayout>(R.id.push_v3_settings_list).getChildAt(i) != null) && (view.findViewById<LinearLayout>(R.id.push_v3_settings_list).getChildAt(i) is PushSettingsV3Cell)) {
                    val cell = view.findViewById<LinearLayout>(R.id.push_v3_settings_list).getChildAt(i) as PushSettingsV3Cell
                    // Title-only header cells carry a null push id and are left out of both lists.
                    val pushId = cell.mPushId
                    if (pushId != null) {
                        // Every cell with an id lands in exactly one list. For example, three
                        // cells with switches on, off and on give enabledIds of size 2 and
                        // disabledIds of size 1.
                        if (cell.isSwitchEnabled()) {
                            enabledIds.add(pushId)
                        } else {
                            disabledIds.add(pushId)
                        }
                    }
                }
            }

            // Send push settings to the back
            PushV3Manager.sendPushSettings(this, enabledIds, disabledIds)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Init UI
        view.findViewById<GBRelativeLayout>(R.id.push_v3_settings_container).setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId))
        // Top padding equal to the navbar height keeps the first row from sitting under the
        // navbar.
        view.findViewById<GBRelativeLayout>(R.id.push_v3_settings_container).setPadding(0, mNavbar.navBarHeight, 0, 0)
        view.findViewById<ObservableScrollView>(R.id.push_v3_settings_scrollview).setBackgroundColor(Settings.getGbsettingsSectionsPushSettingsListbackgroundcolor(mSectionId))
        view.findViewById<GBTextView>(R.id.push_v3_settings_title).setGBSettingsFont(Settings.getGbsettingsSectionsPushSettingsTextfont(mSectionId))
        view.findViewById<GBTextView>(R.id.push_v3_settings_title).text = Languages.getProfileV3PushSettingsSubtitle()
        attachNavbarToScroll(view.findViewById(R.id.push_v3_settings_scrollview))

        displayPushSettings()
    }

    /**
     * Loads the push settings, or shows an error when no network is available.
     */
    fun displayPushSettings() {

        // Get all push settings information and display them
        if (GBNetworkManager.isNetworkAvailable()) {
            DataManager.instance().loadProfilePushSettings(this)
        } else {
            // Without a network the load is never attempted. The loader is hidden and the error
            // title is shown as a toast.
            onError(Languages.getErrorTitle())
        }
    }

    /**
     * Called after the settings are sent; the screen closes only on success. Errors go to onError
     * and leave the screen open.
     */
    override fun onSucess() {
        activity?.finish()
    }

    override fun onSettingsLoaded(settings: MutableMap<String, MutableList<GBPushSetting>>) {
        // The screen may have been closed or recreated before the answer came.
        if (view == null) return
        if (!settings.isEmpty()) {
            val orderedSettings = GBProfileUtils.orderPushSettingsAlphabetically(settings)
            for (section in orderedSettings.keys) {
                // The entry must exist before any cell is generated for this section.
                // generatePushSettingsCell adds through a null-safe call, so cells for a missing
                // key would be shown but not tracked.
                if (!mSettingsCells.containsKey(section)) {
                    mSettingsCells[section] = ArrayList()
                }
                val sectionSettings = orderedSettings[section]!!
                if (sectionSettings.size == 1) {

                    // Case when only one setting exists for this section
                    if (sectionSettings[0].subSectionId != null) {

                        // Create a cell with only the section title
                        generatePushSettingsCell(null, section, null, false, false)

                        // Create a cell for the subsection setting
                        generatePushSettingsCell(sectionSettings[0].id, section, sectionSettings[0].subSectionId, true, sectionSettings[0].isEnabled)
                    } else {
                        generatePushSettingsCell(sectionSettings[0].id, section, null, true, sectionSettings[0].isEnabled)
                    }
                } else {

                    // Case when multiple settings exist for this section
                    var noSubsectionIndex: Int? = null
                    // Only the first setting without a subsection is chosen as the header. Any
                    // later ones stay in the list and are rendered as ordinary rows below it.
                    for (i in sectionSettings.indices) {
                        if (sectionSettings[i].subSectionId == null) {
                            noSubsectionIndex = i
                            break
                        }
                    }
                    if (noSubsectionIndex != null) {
                        generatePushSettingsCell(sectionSettings[noSubsectionIndex].id, section, null, true, sectionSettings[noSubsectionIndex].isEnabled)
                        // Removing the section-level setting here leaves only subsection settings
                        // for the loop below, so that setting appears once, as the switch-bearing
                        // header row.
                        sectionSettings.removeAt(noSubsectionIndex)
                    } else {
                        // No setting belongs to the section itself, so the header is a title-only
                        // row with a null id and no switch. The save handler skips it because its
                        // push id is null.
                        generatePushSettingsCell(null, section, null, false, false)
                    }

                    for (i in sectionSettings.indices) {
                        generatePushSettingsCell(sectionSettings[i].id, section, sectionSettings[i].subSectionId, true, sectionSettings[i].isEnabled)
                    }
                }
            }

            // Hide progress bar and show settings
            view!!.findViewById<ProgressBar>(R.id.push_v3_settings_loader).visibility = View.GONE
            // The list becomes visible only after all cells are added, so rows never appear while
            // the screen is partly built.
            view!!.findViewById<LinearLayout>(R.id.push_v3_settings_list).visibility = View.VISIBLE

            // Enable save button
            mSaveButton?.isEnabled = true
        } else {

            // Hide progress bar
            view!!.findViewById<ProgressBar>(R.id.push_v3_settings_loader).visibility = View.GONE
        }
    }

    /**
     * Creates a PushSettingsV3Cell with passed information and adds it to mSettingsCells and the layout.
     */
    fun generatePushSettingsCell(pushId: String?, pushSectionId: String?, pushSubsectionId: String?, showSwitch: Boolean, switchEnabled: Boolean) {
        val cell = PushSettingsV3Cell(requireContext())
        cell.initUI(mSectionId, pushId, pushSectionId, pushSubsectionId, showSwitch, switchEnabled)
        // Cells with a null section id, or a section that has no entry yet, are still added to the
        // layout but are not tracked here.
        mSettingsCells[pushSectionId]?.add(cell)
        view!!.findViewById<LinearLayout>(R.id.push_v3_settings_list).addView(cell)
    }

    override fun onError(message: String?) {
        if (view == null) return
        view!!.findViewById<ProgressBar>(R.id.push_v3_settings_loader).visibility = View.GONE
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun isNavbarCollapsed(): Boolean = true

    companion object {
        fun newInstance(sectionId: String) = PushSettingsV3Fragment().apply {
            arguments = Bundle().apply {
                // The section id is passed under this argument key.
                putString("sectionId", sectionId)
            }
        }
    }
}
