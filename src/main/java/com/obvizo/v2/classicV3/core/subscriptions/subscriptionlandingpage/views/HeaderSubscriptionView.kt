/*
 * Shows the subscription landing page header: a logo fetched through DataManager from the
 * configured URL, a title and a description, all taken from Settings. The constructor inflates the
 * layout, stacks and centers its content, forces left-to-right and then calls initUI.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.classicV3.R as ClassicV3R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

class HeaderSubscriptionView : GBLinearLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.header_subscription_view, this, true)
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        // Left-to-right is fixed here, unlike the footer, which follows the RTL setting.
        setIsRtl(false)
        initUI()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * Only reads settings and sets the three views, so calling it again refreshes the logo and
     * texts with the current settings.
     */
    fun initUI() {

        findViewById<GBImageView>(ClassicV3R.id.subscription_header_logo)
            .setImageDrawable(
                DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSubscriptionContentLogoUrl())
            )

        findViewById<GBTextView>(ClassicV3R.id.subscription_header_title).run {
            setGBSettingsFont(Settings.getGbsettingsSubscriptionTitleFont())
            text = Settings.getGbsettingsSubscriptionContentTitle()
        }

        findViewById<GBTextView>(ClassicV3R.id.subscription_header_description).run {
            setGBSettingsFont(Settings.getGbsettingsSubscriptionTextFont())
            text = Settings.getGbsettingsSubscriptionContentDescription()
        }
    }
}
