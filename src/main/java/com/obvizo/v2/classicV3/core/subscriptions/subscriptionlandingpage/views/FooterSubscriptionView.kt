/*
 * Builds the footer of the subscription landing page: a title, a terms text and a vertical list of
 * tappable links, each preceded by a colored separator, all styled from Settings. The constructor
 * inflates the layout and then calls initUI. initUI fills the texts, records the login state,
 * subscribes to login changes and builds the links once. setLinks walks the configured link order
 * and, for each entry it keeps, calls addLinkSeparator and then generateLink, which both append to
 * the same links container; a login change empties that container and runs setLinks again.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.classicV3.R as ClassicV3R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBLink
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings

class FooterSubscriptionView : GBLinearLayout {

    /**
     * Login state the links were last built for; each observed value is compared against it so the
     * list is rebuilt only on a real change.
     */
    private var mIsUserLogged: Boolean = false

    /**
     * The layout is inflated before initUI because initUI looks up the inflated children by id.
     * Text direction follows the global RTL setting.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.footer_subscription_view, this, true)
        orientation = LinearLayout.VERTICAL
        setIsRtl(Settings.getGbsettingsIsrtl())
        initUI()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    fun initUI() {
        val commonFont = Settings.getGbsettingsSubscriptionTextFont()
        findViewById<GBTextView>(ClassicV3R.id.subscription_footer_title).run {
            setGBSettingsFont(commonFont)
            setTypeface(typeface)
            text = Languages.getIAPSubscriptionConditions()
        }

        findViewById<GBTextView>(ClassicV3R.id.subscription_footer_terms).run {
            setGBSettingsFont(commonFont)
            text = Settings.getGbsettingsSubscriptionContentTerms()
        }

        // Read before observing so that an emitted value equal to this state causes no rebuild.
        // The `!!` throws if the store holds no value yet, and the context must be a
        // LifecycleOwner or the cast below throws.
        mIsUserLogged = UserV3StoreManagement.selectorStore.isLoggedIn!!
        // Rebuild the links when the login state changes
        UserV3StoreManagement.selectorStore.selectorIsLoggedIn().observe(context as LifecycleOwner,
            { isLoggedIn ->
                if (isLoggedIn != mIsUserLogged) {
                    // The container is emptied first because setLinks only appends; without this,
                    // each change would duplicate every link.
                    findViewById<LinearLayout>(ClassicV3R.id.subscription_footer_links_container).run {
                        removeAllViews()
                    }
                    setLinks()
                    mIsUserLogged = isLoggedIn
                }
            })

        // Initial build; the observer only rebuilds on later changes.
        setLinks()
    }

    private fun setLinks() {
        val separatorColor = Settings.getGbsettingsSubscriptionSeparatorColor()
        val linkSeparatorVerticalMargin =
            resources.getDimensionPixelSize(R.dimen.footer_subscription_separator_vertical_margin)
        val linkFont = Settings.getGbsettingsSubscriptionLinkFont()

        val linksVerticalPadding = resources.getDimensionPixelSize(R.dimen.footer_subscription_link_vertical_padding)

        // Links follow the configured order, and null or empty ids are skipped. Example: with
        // three ids where the last is the logout link and no user is valid, the result is
        // separator, link, separator, link.
        Settings.getGbsettingsSubscriptionLinksOrder().forEachIndexed { index, linkId ->
            if (!linkId.isNullOrEmpty()) {
                Settings.getGbsettingsSubscriptionContentLinks(linkId).apply {
                    // The logout link is only shown to a logged-in user
                    if (linkNavigation?.type != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT || GBAppUser.instance().isValid) {
                        // A separator goes before each link, so the list starts with one. Only
                        // index 0 of the order list drops the top margin, so if that entry is
                        // skipped, the first separator shown still has its top margin.
                        addLinkSeparator(separatorColor, linkSeparatorVerticalMargin, index == 0)
                        generateLink(
                            this,
                            linkFont,
                            linksVerticalPadding
                        )
                    }
                }
            }
        }
    }

    /**
     * Creates a full-width text row for one link and appends it to the links container. The
     * padding above and below makes the clickable row taller than its text.
     */
    private fun generateLink(link: GBLink, font: GBSettingsFont, verticalPadding: Int) {
        GBTextView(context).apply {
            text = link.title
            gravity = Gravity.START
            textAlignment = TEXT_ALIGNMENT_VIEW_START
            setGBSettingsFont(font)
            setPadding(0, verticalPadding, 0, verticalPadding)
            setOnClickListener {
                GBLinkNavigationController.openLinkNavigation(context, link.linkNavigation, false)
            }
        }.let {
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also { params ->
                findViewById<LinearLayout>(ClassicV3R.id.subscription_footer_links_container).addView(it, params)
            }
        }
    }

    /**
     * Appends a full-width separator whose height comes from resources. The bottom margin is
     * always set and the top margin only when not first, so each separator has space on both sides
     * except the very first.
     */
    private fun addLinkSeparator(separatorColor: Int, verticalMargin: Int, isFirst: Boolean) {
        GBSeparator(context).apply {
            setColor(separatorColor)
        }.let {
            resources.getDimensionPixelSize(R.dimen.footer_subscription_link_separator_height)
                .let { separatorHeight ->
                    LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, separatorHeight).also { params ->
                        if (!isFirst) {
                            params.topMargin = verticalMargin
                        }
                        params.bottomMargin = verticalMargin
                        findViewById<LinearLayout>(ClassicV3R.id.subscription_footer_links_container).addView(it, params)
                    }
                }
        }
    }
}
