/*
 * Renders one subscription product card: an inner container with a gradient background shaped by
 * the global shape setting, an optional shadow drawn as the outer container's background, a title,
 * a description and an action button. The constructors only inflate the layout, and nothing is
 * styled until initUI is called with the store product id. initUI resolves the settings key, then
 * applies background, shadow, texts and button, and for horizontal lists sets a fixed width.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.classicV3.R as ClassicV3R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.SubscriptionShape

class ProductSubscriptionView : RelativeLayout {

    /**
     * Corner radius in dp for the ROUND shape, converted to pixels where it is used.
     */
    private val ROUND_CORNER_RADIUS = 12

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.product_subscription_view, this, true)
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.product_subscription_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.product_subscription_view, this, true)
    }

    /**
     * Needs the inflated layout, which each constructor provides. If the app info, its products
     * map or the matching entry is missing, the store id itself is used as the settings key.
     */
    fun initUI(productStoreId: String, isHorizontalDisplay: Boolean) {

        // Settings are keyed by the product's settings id when the app info knows it
        val productId =
            ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.products?.get(productStoreId)?.productSettingsId
                ?: productStoreId
        val backColor = Settings.getGbsettingsSubscriptionsBackgroundColor(productId)
        val backColorGradient = Settings.getGbsettingsSubscriptionsBackgroundColorGradient(productId)
        val shape = Settings.getSubscriptionShape(Settings.getGbsettingsSubscriptionShape())
        // SHARP uses a rectangle with radius 0, ROUND a rectangle with 12 dp corners, and ROUNDED
        // its own rounded generator. Any other shape keeps the background from the layout.
        when (shape) {
            SubscriptionShape.SHARP -> findViewById<RelativeLayout>(ClassicV3R.id.view_product_container).apply {
                background = UiUtils.generateRectangleGradientBackground(
                    backColorGradient,
                    backColor,
                    0
                )
            }
            SubscriptionShape.ROUNDED -> findViewById<RelativeLayout>(ClassicV3R.id.view_product_container).apply {
                background = UiUtils.generateRoundedGradientBackground(
                    backColorGradient,
                    backColor
                )
            }
            SubscriptionShape.ROUND -> findViewById<RelativeLayout>(ClassicV3R.id.view_product_container).apply {
                background = UiUtils.generateRectangleGradientBackground(
                    backColorGradient,
                    backColor,
                    UiUtils.convertDpToPixel(ROUND_CORNER_RADIUS)
                )
            }
            else -> {}
        }
        // The shadow is a drawable on the outer container, matched to the same shape. With shadow
        // off, the outer background is cleared; with shadow on and an unmatched shape, the
        // layout's background stays.
        if (Settings.getGbsettingsSubscriptionShadowEnabled()) {
            when (shape) {
                SubscriptionShape.SHARP -> findViewById<RelativeLayout>(ClassicV3R.id.view_container).apply {
                    setBackgroundResource(R.drawable.shadow_sharp)
                }
                SubscriptionShape.ROUNDED -> findViewById<RelativeLayout>(ClassicV3R.id.view_container).apply {
                    setBackgroundResource(R.drawable.shadow_rounded)
                }
                SubscriptionShape.ROUND -> findViewById<RelativeLayout>(ClassicV3R.id.view_container).apply {
                    setBackgroundResource(R.drawable.shadow_round)
                }
                else -> {}
            }
        } else {
            findViewById<RelativeLayout>(ClassicV3R.id.view_container).run {
                background = null
            }
        }

        findViewById<GBTextView>(ClassicV3R.id.view_title).run {
            setGBSettingsFont(Settings.getGbsettingsSubscriptionsTitleFont(productId))
            text = Settings.getGbsettingsSubscriptionsSubscriptionContentTitle(productId)
        }

        findViewById<GBTextView>(ClassicV3R.id.view_description).run {
            setGBSettingsFont(Settings.getGbsettingsSubscriptionsTextFont(productId))
            text = Settings.getGbsettingsSubscriptionsSubscriptionContentDescription(productId)
        }

        // Styles the button with level 1 and the product's action button settings, then sets its
        // title from the same product key.
        findViewById<GBButtonIcon>(ClassicV3R.id.view_action_button).run {
            styleButtonWithLevel(
                1,
                Settings.getGbsettingsSubscriptionsActionButton(productId)
            )
            text = Settings.getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(productId)
        }
        // Vertical display keeps the width from the layout.
        if (isHorizontalDisplay) {
            // The width is 90% of the screen width, truncated to an int; a 1080 px wide screen
            // gives 972 px.
            val width = (UiUtils.getScreenDimensions(context).x * 0.90).toInt()

            // If the container or its layout params are null, no width is set.
            findViewById<RelativeLayout>(ClassicV3R.id.view_container)?.layoutParams?.run {
                this.width = width
            }
        }
    }
}
