package com.obvizo.v2.classicV3.core.settings.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater

import androidx.annotation.ColorInt

import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon

/**
 * Extends GBLinearLayout
 * separate layer for the settings list v3 cell view
 */
open class SettingsListV3Cell : GBLinearLayout
{
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /** Resource ID of the cell layout file to be inflated as a view */
    val LAYOUT_ID = R.layout.settings_listv3_cell

    /**
     * Inflate the cell layout and center its content vertically
     */
    init
    {
        // With attachToRoot true, the layout's views become children of this cell, so findViewById
        // on the cell can reach them.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Configure and initialize a generic model cell UI
     * @param icon Associated cell icon
     * @param title Associated cell title
     * @param titleFont Associated cell title font
     * @param backgroundColor Background color
     * @param isRtl Bool to check if we are in rtl mode
     */
    open fun initCellUI(icon: GBSettingsIcon, title: String, titleFont: GBSettingsFont, @ColorInt backgroundColor: Int, isRtl: Boolean)
    {
        val sidePadding = resources.getDimensionPixelSize(R.dimen.settings_list_cell_side_padding)
        val topDownPadding = resources.getDimensionPixelSize(R.dimen.settings_list_cell_top_bottom_padding)

        setPadding(sidePadding, topDownPadding, sidePadding, topDownPadding)
        initBackground(backgroundColor)
        // Title text and font both target the settings_cell_title view from the inflated layout.
        findViewById<GBTextView>(R.id.settings_cell_title).text = title
        findViewById<GBTextView>(R.id.settings_cell_title).setGBSettingsFont(titleFont)
        // The icon is tinted with the title font color so icon and text always match.
        setIcon(icon, titleFont.color)
        setIsRtl(isRtl)
    }

    fun initBackground(@ColorInt backgroundColor: Int)
    {
        val bgDrawable = StateListDrawable()
        // The first matching state wins, so the not-pressed color must come before the empty
        // catch-all state, which applies only while pressed.
        bgDrawable.addState(intArrayOf(-android.R.attr.state_pressed), ColorDrawable(backgroundColor))
        // An empty state set matches any state, so this entry shows the darkened color whenever
        // the cell is pressed.
        bgDrawable.addState(intArrayOf(), ColorDrawable(UiUtils.getDarkenColor(backgroundColor)))
        background = bgDrawable
    }

    fun setIcon(icon: GBSettingsIcon, @ColorInt color: Int)
    {
        val image = UiUtils.generateSettingsImageBitmap(icon.image, color)
        findViewById<GBImageView>(R.id.settings_cell_icon).setImageBitmap(image)
    }
}
