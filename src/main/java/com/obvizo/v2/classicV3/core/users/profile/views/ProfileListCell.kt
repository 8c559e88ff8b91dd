/*
 * A row for the advanced profile list that shows a title and an icon, with its children centred
 * vertically. Both shorter constructors delegate to the three-argument one, so inflation of the
 * cell layout and the gravity setting happen in one place. initUI applies padding from dimension
 * resources, a square background built from a colour or an optional gradient, the title text and
 * font, and the RTL direction. setTitleColor and setIcon can be called afterwards to tint the
 * title and show a bitmap generated from the icon.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon
import com.obvizo.v2.data.SettingsConstants
import kotlinx.android.synthetic.main.profile_list_cell.view.*

class ProfileListCell : GBLinearLayout {

    val LAYOUT_ID = R.layout.profile_list_cell

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        gravity = Gravity.CENTER_VERTICAL
    }

    // Passes defStyleAttr 0. The one-argument constructor below also passes null for attrs, which
    // suits cells created in code.
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    // backgroundGradient defaults to null, but isRtl after it has no default. Callers that leave
    // out the gradient must therefore pass isRtl by name.
    @SuppressWarnings("WeakerAccess")
    fun initUI(title: String, titleFont: GBSettingsFont, backgroundColor: Int, backgroundGradient: GBSettingsGradient? = null, isRtl: Boolean) {
        // The same horizontal value is used for left and right and the same vertical value for top
        // and bottom. Both are read through the application's resources rather than the view's
        // context.
        val horizontalPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_horizontal_padding)
        val verticalPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

        background = UiUtils.createStyledBackground(context, backgroundColor, backgroundGradient, true, SettingsConstants.ButtonStyle.SQUARE_NORMAL)

        profile_cell_title.text = title
        profile_cell_title.setGBSettingsFont(titleFont)

        setIsRtl(isRtl)
    }

    @SuppressWarnings("WeakerAccess")
    fun setTitleColor(color: Int) = profile_cell_title.setTextColor(color)

    @SuppressWarnings("WeakerAccess")
    fun setIcon(icon: GBSettingsIcon, color: Int = icon.color) {

        val iconBitmap = UiUtils.generateSettingsImageBitmap(icon.image, color)
        profile_cell_icon.setImageBitmap(iconBitmap)
    }
}
