/*
 * Row view for one push message, which inflates its layout into itself when it is built. initUI
 * then applies the section's text direction, the date and title fonts, and the separator color
 * carried by PushListV3CellUIParameters.
 */
package com.obvizo.v2.classicV3.core.users.push.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

class PushListV3Cell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)  : GBLinearLayout(context, attrs, defStyleAttr) {

    val LAYOUT_ID = R.layout.push_list_v3_cell;
    init {
        // Passing true attaches the inflated layout to this view, so the findViewById lookups
        // below search the cell itself.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    /**
     * This only styles the row; the date and title text are set elsewhere.
     */
    fun initUI(uiParams:PushListV3CellUIParameters){
        setIsRtl(Settings.getGbsettingsSectionsIsrtl(uiParams.sectionId))

        findViewById<GBTextView>(R.id.tv_push_cell_date).setGBSettingsFont(uiParams.textFont)
        findViewById<GBTextView>(R.id.tv_push_cell_title).setGBSettingsFont(uiParams.titleFont)
        findViewById<GBSeparator>(R.id.view_separator).setColor(uiParams.separatorColor)
    }



    /**
     * Holds the styling for one list section: the section whose RTL setting is read, the date
     * font, the title font, and the separator color int.
     */
    data class PushListV3CellUIParameters(
        val sectionId:String?,
        val textFont: GBSettingsFont,
        val titleFont:GBSettingsFont,
        val separatorColor: Int
    ):BaseUIParameters()
}
