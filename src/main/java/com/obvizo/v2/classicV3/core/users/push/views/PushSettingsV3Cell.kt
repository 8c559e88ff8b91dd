/*
 * Row view for one push-notification setting, built from an inflated layout. initUI sets the text
 * direction, indents subsection rows, picks the title from the target section or subsection, tints
 * the switch, and then either sets or hides the switch. Callers later read the switch with
 * isSwitchEnabled, and mPushId keeps the push id that was given to initUI.
 */
package com.obvizo.v2.classicV3.core.users.push.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Switch
import androidx.core.graphics.drawable.DrawableCompat
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

class PushSettingsV3Cell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)  : GBLinearLayout(context, attrs, defStyleAttr) {

    /**
     * Stores the RTL setting last read in initUI, and starts out false.
     */
    var mIsRtl: Boolean = false

    var mPushId: String? = null
    val LAYOUT_ID = R.layout.push_settings_v3_cell;
    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    fun initUI(sectionId: String, pushId: String?, targetSectionId: String?, targetSubsectionId: String?, showSwitch: Boolean, switchEnabled: Boolean){
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        this.mPushId = pushId

        setIsRtl(mIsRtl)

        val push_settings_v3_infos : GBLinearLayout = findViewById(R.id.push_settings_v3_infos)
        push_settings_v3_infos.setIsRtl(mIsRtl)

        // Subsections are indented, and their separator follows the indentation
        if (Utils.isStringValid(targetSubsectionId)) {
            val px = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.push_settings_cell_additional_padding)
            // The extra padding is added to the title's current start padding, so each call to
            // initUI on a subsection row adds another px.
            findViewById<GBTextView>(R.id.push_settings_v3_title).setPaddingRelative(findViewById<GBTextView>(R.id.push_settings_v3_title).paddingStart + px, findViewById<GBTextView>(R.id.push_settings_v3_title).paddingTop, findViewById<GBTextView>(R.id.push_settings_v3_title).paddingEnd, findViewById<GBTextView>(R.id.push_settings_v3_title).paddingBottom)
            val separatorParams = findViewById<GBSeparator>(R.id.push_settings_v3_separator).layoutParams as MarginLayoutParams
            // Because this reads the padding after it was increased, the separator starts at the
            // same inset as the title text.
            separatorParams.marginStart = findViewById<GBTextView>(R.id.push_settings_v3_title).paddingStart
            findViewById<GBSeparator>(R.id.push_settings_v3_separator).layoutParams = separatorParams
        }


        val push_settings_v3_title : GBTextView = findViewById(R.id.push_settings_v3_title)
        push_settings_v3_title.setGBSettingsFont(Settings.getGbsettingsSectionsPushSettingsTitlefont(sectionId))
        if (Utils.isStringValid(targetSubsectionId)) {
            // A subsection title needs both the parent section id and the subsection id; a plain
            // section row uses only targetSectionId.
            push_settings_v3_title.text=Settings.getGbsettingsSectionsSubsectionsTitle(targetSectionId,targetSubsectionId)
        } else {
            push_settings_v3_title.text=Settings.getGbsettingsSectionsTitle(targetSectionId)
        }


        // The tint is applied even when the switch is about to be hidden.
        configureSwitch(sectionId)


        if (showSwitch) {
            // When showSwitch is false, isChecked is not touched here, so isSwitchEnabled reports
            // whatever state the hidden switch already has.
            findViewById<Switch>(R.id.push_settings_v3_switch).isChecked=switchEnabled
        } else {
            findViewById<Switch>(R.id.push_settings_v3_switch).visibility=View.GONE
        }

        findViewById<GBSeparator>(R.id.push_settings_v3_separator).setColor(Settings.getGbsettingsSeparatorcolor())
    }







    /**
     * Builds two-state color lists. The negated state_checked entry matches an unchecked switch
     * and comes first, so index 0 of each color array is the unchecked color and index 1 is the
     * checked color. The checked color comes from the section's toggle setting, and the unchecked
     * color is always black.
     */
    fun configureSwitch(sectionId: String) {
        val checkedValue = Settings.getGbsettingsSectionsPushSettingsToggleSelectedColor(sectionId)
        val uncheckedValue = Color.BLACK

        // The track uses the thumb colors at half opacity
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val thumbColors = intArrayOf(uncheckedValue, checkedValue)
        // For example, the unchecked track becomes black passed through addOpacity with 0.5f, and
        // the checked track becomes the section color passed through it the same way.
        val trackColors = intArrayOf(UiUtils.addOpacity(uncheckedValue, 0.5f), UiUtils.addOpacity(checkedValue, 0.5f))

        val push_settings_v3_switch : Switch = findViewById(R.id.push_settings_v3_switch)

        // The thumb and the track are wrapped and tinted separately, with their own color lists.
        val wrappedThumbDrawable = DrawableCompat.wrap(push_settings_v3_switch.thumbDrawable)
        DrawableCompat.setTintList(wrappedThumbDrawable, ColorStateList(states, thumbColors))

        val wrappedTrackDrawable = DrawableCompat.wrap(push_settings_v3_switch.trackDrawable)
        DrawableCompat.setTintList(wrappedTrackDrawable, ColorStateList(states, trackColors))
    }

    /**
     * Reads the live checked state, so the result reflects any toggling by the user after initUI.
     */
    fun isSwitchEnabled(): Boolean {
        return findViewById<Switch>(R.id.push_settings_v3_switch).isChecked
    }
}
