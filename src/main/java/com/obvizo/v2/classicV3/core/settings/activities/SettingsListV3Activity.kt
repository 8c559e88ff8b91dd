/*
 * The settings screen slides up like a modal. It styles its scroll view and navbar from the
 * section settings. It then adds one clickable cell per settings link, in the order the settings
 * list them, and each cell opens its link's navigation target.
 */
package com.obvizo.v2.classicV3.core.settings.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.obvizo.livebold.R
import com.obvizo.v2.classicV3.core.settings.views.SettingsListV3Cell
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon
import com.obvizo.v2.data.Settings

/** The list of the section's settings links, each opening its target. */
class SettingsListV3Activity : FragmentActivity() {

    companion object {
        private const val SECTION_ID_KEY = "sectionId"

        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, SettingsListV3Activity::class.java)
            intent.putExtra(SECTION_ID_KEY, sectionId)
            context.startActivity(intent)
            // The slide-up transition is applied only when the caller is an activity.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation)
            }
        }
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so the screen slides down when closed, including from the
        // navbar close button.
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_list_v3_activity)

        // A missing section id falls back to the profile section, whose settings then supply the
        // colours, fonts, text direction and links.
        val sectionId = intent.getStringExtra(SECTION_ID_KEY) ?: Settings.getProfileSectionId()
        val backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId)
        findViewById<View>(R.id.settings_list_scroll_view).setBackgroundColor(backgroundColor)

        val navbar = NavbarUtils.generateNavbar(this, sectionId, -1, true, false, findViewById<FrameLayout>(R.id.navbar_container))
        navbar.setTitle(Languages.getProfileV3LinksSettings(), true)
        navbar.addLeftButton(CommonNavbarButton.createCloseButton(this, sectionId)) {
            finish()
        }

        val container = findViewById<LinearLayout>(R.id.settings_list_container)
        // Top padding equal to the collapsed navbar height keeps the first cell from sitting under
        // the navbar.
        container.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(sectionId), 0, 0)

        val titleFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
        val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        for (link in Settings.getGbsettingsSectionsSettingsLinks(sectionId)) {
            // Each cell gets the list's background colour and the section's title font and RTL
            // flag, so the cells match the screen.
            val cell = SettingsListV3Cell(this)
            // A link without an icon gets an empty one
            cell.initCellUI(link.icon ?: GBSettingsIcon(null, titleFont.color), link.title, titleFont, backgroundColor, isRtl)
            cell.setOnClickListener {
                GBLinkNavigationController.openLinkNavigation(this, link.linkNavigation, false)
            }
            // Cells span the container's width, wrap their height and stack in link order.
            container.addView(cell, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }
}
