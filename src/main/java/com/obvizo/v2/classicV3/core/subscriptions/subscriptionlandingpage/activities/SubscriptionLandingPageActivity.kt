/*
 * Shows the subscription landing screen, styled from Settings, and lists the products that
 * GBSubscriptionManager publishes through shared LiveData. onCreate styles the background, status
 * bar and close icon, then observes the purchase flow state and the subscription details. Each
 * details emission rebuilds the list adapter in displaySubscriptionList. A successful purchase
 * sets mNavigateToProfile before calling finish, and onDestroy reads that flag afterwards to open
 * the profile section. Every finish, whether from the close icon or from a purchase, plays the
 * slide-out animation.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R.id
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.adapters.SubscriptionsProductsAdapter
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.FooterSubscriptionView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.data.Settings

import java.util.ArrayList

class SubscriptionLandingPageActivity : FragmentActivity()
{
    companion object
    {
        val NAVIGATE_TO_PROFILE = "NAVIGATE_TO_PROFILE"

        // The slide-in animation is applied only when the context is an Activity, because
        // overridePendingTransition exists only on Activity.
        fun startActivity(context: Context, navigateToProfile : Boolean) {
            val intent = Intent(context, SubscriptionLandingPageActivity::class.java)
            intent.putExtra(NAVIGATE_TO_PROFILE, navigateToProfile)
            context.startActivity(intent)

            if (context is Activity) {
                context.overridePendingTransition(com.obvizo.livebold.R.anim.swipe_in_bottom_to_top, com.obvizo.livebold.R.anim.stay_animation)
            }
        }
    }

    private val ID = R.layout.subscription_landing_page_activity
    /**
     * Set only when a purchase succeeds and read in onDestroy, so it carries the success result
     * past finish().
     */
    private var mNavigateToProfile = false

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(ID)

        findViewById<GBImageView>(id.landing_page_background).setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSubscriptionBackgroundImageUrl()))
        findViewById<GBImageView>(id.landing_page_background).background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSubscriptionBackgroundColorGradient(), Settings.getGbsettingsSubscriptionBackgroundColor())

        setStatusBarColor()

        findViewById<GBImageView>(id.landing_page_close_icon).setColorFilter(Settings.getGbsettingsSubscriptionCloseIconColor())
        findViewById<GBImageView>(id.landing_page_close_icon).setOnClickListener {
            finish()
        }

        // Any state other than UNKNOWN is handled once and then reset to UNKNOWN on the shared
        // LiveData, so that a later observer, which LiveData would give the latest value, does not
        // act on it again.
        GBSubscriptionManager.mOnPurchaseFlowStateLive.observe(this, Observer<PurchaseFlowState?> { purchaseFlowState ->
            if (purchaseFlowState != PurchaseFlowState.UNKNOWN) {
                if (purchaseFlowState == PurchaseFlowState.SUCCESS) {
                    // When the key is missing from the extras, the default is true, so a
                    // successful purchase then leads to the profile section.
                    mNavigateToProfile = intent.extras?.getBoolean(NAVIGATE_TO_PROFILE, true)!!
                    finish()
                }
                GBSubscriptionManager.mOnPurchaseFlowStateLive.value = PurchaseFlowState.UNKNOWN
            }
        })

        // Results come back through mSubscriptionsDetailsLive, observed below; each emission
        // rebuilds the list.
        GBSubscriptionManager.loadAppSubscriptions()

        GBSubscriptionManager.mSubscriptionsDetailsLive.observe(this, Observer { appSubs ->
            displaySubscriptionList(appSubs)
        })
    }

    /**
     * The zero enter animation together with the swipe-out exit animation reverses the slide-in
     * used by startActivity.
     */
    override fun finish()
    {
        super.finish()
        overridePendingTransition(0, com.obvizo.livebold.R.anim.swipe_out_top_to_bottom)
    }

    /**
     * Navigation starts from the activity that GBApplication reports as foreground, not from this
     * activity, which is being destroyed.
     */
    override fun onDestroy()
    {
        super.onDestroy()

        if (mNavigateToProfile)
        {
            GBLinkNavigationController.openSectionNavigation(GBApplication.getForegroundActivity(), Settings.getProfileSectionId())
        }
    }

    private lateinit var mSubscriptionsProductsAdapter : SubscriptionsProductsAdapter

    /**
     * Builds a new adapter on every call and replaces the previous one. For example, 2 products
     * give a vertical list with side margins and nested scrolling off, while 3 or more give a
     * horizontal list with no padding.
     */
    private fun displaySubscriptionList(subscriptionsList: ArrayList<GBSkuDetails>) {

        if (subscriptionsList.size < 3) {
            val adapterBuilder = GBBaseAdapterConfigs.Builder()
            adapterBuilder.setLayoutManagerOrientation(GBBaseAdapterConfigs.VERTICAL)
            val adapterConfigs = adapterBuilder.build()

            mSubscriptionsProductsAdapter = SubscriptionsProductsAdapter(this, adapterConfigs)
            findViewById<GBRecyclerView>(id.subscriptions_recycler_view).setPadding(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_page_common_margin),0,GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_page_common_margin),0)
            findViewById<GBRecyclerView>(id.subscriptions_recycler_view).isNestedScrollingEnabled = false
        }else {

            val adapterBuilder = GBBaseAdapterConfigs.Builder()
            adapterBuilder.setLayoutManagerOrientation(GBBaseAdapterConfigs.HORIZONTAL)
            val adapterConfigs = adapterBuilder.build()

            mSubscriptionsProductsAdapter = SubscriptionsProductsAdapter(this, adapterConfigs)
            findViewById<GBRecyclerView>(id.subscriptions_recycler_view).setPadding(0,0,0,0)
        }


        findViewById<GBRecyclerView>(id.subscriptions_recycler_view).setGBAdapter(mSubscriptionsProductsAdapter)

        // When the shadow is enabled, the footer's top margin is set to 0.
        if (Settings.getGbsettingsSubscriptionShadowEnabled()) {
            val layoutParams = findViewById<FooterSubscriptionView>(id.landing_page_footer_view).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = 0
        }

        mSubscriptionsProductsAdapter.addListData(subscriptionsList, true)
    }

    private fun setStatusBarColor()
    {
        if (Utils.hasLollipop_API21()) {
            val backgroundColor = Settings.getGbsettingsSubscriptionBackgroundColor()

            // Skips 0, which is transparent black, and -1, which is opaque white (0xFFFFFFFF);
            // those keep the default status bar. For any other color Color.rgb forces the alpha to
            // 255, so 0x80336699 becomes 0xFF336699.
            if (backgroundColor != 0 && backgroundColor != -1) {
                // Drop the alpha channel of the background color
                val darkerColor = Color.rgb(Color.red(backgroundColor),Color.green(backgroundColor), Color.blue(backgroundColor))
                window.statusBarColor = darkerColor
            }
        }
    }
}
