/*
 * Builds the profile screen for a visitor who is not logged in: a banner with an avatar, a sign-up
 * text and a login button, a subscribed badge, and a vertical list of link cells. Each colour,
 * font, icon and display flag is read from Settings for the sectionId given to initUI, and labels
 * come from Languages. initUI styles the banner, then observes the user's subscription state, and
 * on every emission clears the list container and calls initProfileCells to fill it again.
 * addSeparator puts divider lines between groups of cells. A constructor must have inflated the
 * layout before initUI runs, since every method reaches its views through the synthetic
 * references.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner

import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.policy.activities.RootPrivacyV3Activity
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import kotlinx.android.synthetic.main.profile_list_advanced_not_logged_view.view.*

class ProfileListAdvancedNotLoggedView : RelativeLayout {

    // Each constructor inflates the same layout attached to this view, so the synthetic view
    // references work whichever constructor the framework or code uses.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.profile_list_advanced_not_logged_view, this, true)
    }

    // Styles the banner and starts the subscription observer; the context must be a
    // LifecycleOwner, or the cast below throws ClassCastException.
    fun initUI(sectionId: String) {
        profile_banner_container.setBackgroundColor(
            Settings.getGbsettingsSectionsBannerbackgroundcolor(
                sectionId
            )
        )
        val loginButton = Settings.getGbsettingsSectionsLoginbutton(sectionId)
        val profileIcon = Settings.getGbsettingsSectionsProfileIcon(sectionId)
        // A colored icon is used as downloaded; any other icon is passed with profileIcon.color to
        // createColoredBitmap, so one image can be tinted per section.
        val bitmap =
            if (profileIcon.image.isColored) {
                DataManager.instance().getSettingsBitmap(profileIcon.image.imageUrl)
            } else {
                UiUtils.createColoredBitmap(
                    DataManager.instance().getSettingsBitmap(profileIcon.image.imageUrl),
                    profileIcon.color
                )
            }
        // With no bitmap, the avatar keeps what the layout gave it, while the background below is
        // still applied.
        if (bitmap != null) {
            profile_avatar.setImageBitmap(bitmap)
        }
        profile_avatar.setCustomBackground(
            UiUtils.generateOvalGradientOrPlainBackground(
                Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(sectionId),
                Settings.getGbsettingsSectionsProfileIconBackgroundColor(sectionId)
            )
        )
        profile_avatar.setImageRadius(1f)
        profile_signup_text.setGBSettingsFont(
            Settings.getGbsettingsSectionsBannerTextFont(
                sectionId
            )
        )
        profile_signup_text.text = Languages.getProfileV3BannerUnregisteredSubtitle()

        val helper = GBButtonGlobalStyleHelper.startHelperButton(profile_login_btn)
        helper.styleButtonWithLevel(1, loginButton)
        profile_login_btn.text = Languages.getProfileV3BannerUnregisteredButtonTitle()
        // Opens the login screen for the same section, so it can use that section's settings.
        profile_login_btn.setOnClickListener { v ->
            ProfileLoginV3Activity().startActivity(context, sectionId)
        }

        view_subscribed_label_text.apply {
            background = UiUtils.createRoundedBackground(
                Settings.getGbsettingsSectionsSubscribedLabelBackgroundColor(sectionId), 0, true)
            setGBSettingsFont(Settings.getGbsettingsSectionsSubscribedLabelFont(sectionId))
            text = Languages.getProfileV3BannerSubscribedLabel()
        }

            // The LiveData can emit more than once, so the container is emptied before each
            // rebuild; otherwise every subscription change would append a second copy of all
            // cells.
            UserV3StoreManagement.selectorStore.selectorIsUserSubscribed().observe(context as LifecycleOwner) { isSubscribed ->
                profile_buttons_container.removeAllViews()
                initProfileCells(sectionId)
                // Shown only when the user is subscribed and the app info flag
                // inAppPurchaseEnabled is non-null and true; a missing app info, missing flag or
                // false hides the badge even for a subscriber.
                view_subscribed_label.visibility =
                    if (isSubscribed && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled != null && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled!!) View.VISIBLE else View.GONE

            }
        }

        // Adds cells in a fixed order: subscribe and restore with a separator (purchase group),
        // contact, share, terms, privacy, a separator, then settings.
        fun initProfileCells(sectionId: String) {
            val bgColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId)
            val textSettings = Settings.getGbsettingsSectionsTitlefont(sectionId)
            val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
            val separatorMargin =
                GBApplication.getAppResources()
                    .getDimensionPixelSize(R.dimen.profile_advanced_links_separator_margin)

            // The store must return a list here; a null would throw NullPointerException through
            // the non-null assertion.
            val subscriptions: ArrayList<String> = UserV3StoreManagement.selectorStore.getUserSubscriptions()!!

            // The purchase group appears only when the user has no subscriptions and in-app
            // purchase is enabled; for example a user with one subscription gets no subscribe,
            // restore or first separator.
            if (subscriptions.isEmpty() && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled != null && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled!!) {
                ProfileListCell(context).apply {
                initUI(
                    Languages.getProfileV3LinksSubscribe(), textSettings, bgColor, null, isRtl
                )
                setIcon(Settings.getGbsettingsSectionsSubscribeIcon(sectionId))

                setOnClickListener {
                    NavigationV3Utils.initSubscriptionNavigation(context, false)
                }

                this@ProfileListAdvancedNotLoggedView.profile_buttons_container.addView(this)
            }

                // The restore cell sits inside the same condition, so it appears and disappears
                // together with the subscribe cell.
                ProfileListCell(context).apply {
                    initUI(
                        Languages.getProfileV3LinksRestore(), textSettings, bgColor, null, isRtl
                    )
                    setIcon(Settings.getGbsettingsSectionsRestoreIcon(sectionId))

                    setOnClickListener {
                        GBSubscriptionManager.initRestoreProcess(context)
                    }

                    this@ProfileListAdvancedNotLoggedView.profile_buttons_container.addView(this)
                }

            // Uses the same margin above and below; being inside the condition, this separator
            // exists only when the purchase group does.
            addSeparator(separatorMargin, separatorMargin)
        }

        // Read on every rebuild, so a later change to the app info email shows up the next time
        // the subscription state emits.
        val email = ClassicAppInfoStoreManagement.selectorStore.getAppInfoEmail()

        // The contact cell needs both the section flag and a usable email; either one missing
        // drops the cell without leaving a gap.
        if (Settings.getGbsettingsSectionsDisplaycontact(sectionId) && Utils.isStringNonNull(email)) {
            ProfileListCell(context).apply {
                initUI(
                    Languages.getProfileV3LinksContact(), textSettings, bgColor, null, isRtl
                )
                setIcon(Settings.getGbsettingsSectionsContactIcon(sectionId))

                setOnClickListener {
                    IntentUtils.sendMail(context, "", "", email)
                }

                this@ProfileListAdvancedNotLoggedView.profile_buttons_container.addView(this)
            }
        }

        val shareDisplay = Settings.getGbsettingsSectionsDisplayShare(sectionId)

        if (shareDisplay) {
            ProfileListCell(context).apply {
                initUI(
                    Languages.getProfileV3LinksShare(),
                    textSettings,
                    bgColor,
                    null,
                    isRtl
                )
                setIcon(Settings.getGbsettingsSectionsShareIcon(sectionId))

                setOnClickListener {
                    // Shares the app's store URL as plain text through the system chooser, so any
                    // app that accepts text can receive it.
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.getAppUrlInStore())
                    context.startActivity(Intent.createChooser(shareIntent, "Share with : "))
                }

                this@ProfileListAdvancedNotLoggedView.profile_buttons_container.addView(this)
            }
        }

            // Terms and privacy cells are added on every rebuild whatever the section flags, both
            // opening RootPrivacyV3Activity with different fragment types.
            ProfileListCell(context).apply {
            initUI(
                Languages.getProfileV3LinksTos(), textSettings, bgColor, null, isRtl
            )
            setIcon(Settings.getGbsettingsSectionsTermsIcon(sectionId))

            setOnClickListener {
                RootPrivacyV3Activity().startActivity(
                    context,
                    RootPrivacyV3Activity.PolicyV3FragmentType.TOS,
                    false,
                    true
                )
            }

            this@ProfileListAdvancedNotLoggedView.profile_buttons_container.addView(this)
        }

            ProfileListCell(context).apply {
            initUI(
                Languages.getProfileV3LinksPrivacy(), textSettings, bgColor, null, isRtl
            )
            setIcon(Settings.getGbsettingsSectionsPrivacyIcon(sectionId))

            setOnClickListener {
                RootPrivacyV3Activity().startActivity(
                    context,
                    RootPrivacyV3Activity.PolicyV3FragmentType.PRIVACY,
                    false,
                    true
                )
            }

            this@ProfileListAdvancedNotLoggedView.profile_buttons_container.addView(this)
        }

        // This separator is always added, so settings stays apart from the links above even when
        // the purchase group is hidden.
        addSeparator(separatorMargin, separatorMargin)

            ProfileListCell(context).apply {
            initUI(
                Languages.getProfileV3LinksSettings(), textSettings, bgColor, null, isRtl
            )
            setIcon(Settings.getGbsettingsSectionsSettingsIcon(sectionId))

            setOnClickListener {
                // Passes the sectionId on, so the settings screen reads the same section's
                // styling.
                SettingsListV3Activity.startActivity(context, sectionId)
            }

            this@ProfileListAdvancedNotLoggedView.profile_buttons_container.addView(this)
        }
    }

    // Adds a full-width divider whose height is the separator_size dimension, with the given
    // margins, at the end of the cell container.
    fun addSeparator(topMargin: Int, bottomMargin: Int) {
        val separatorSize =
            resources.getDimensionPixelSize(R.dimen.profile_advanced_links_separator_size)
        val spaceLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                separatorSize
            )
        spaceLayoutParams.topMargin = topMargin
        spaceLayoutParams.bottomMargin = bottomMargin
        // The separator colour is a global setting, not per section, so every section's dividers
        // match.
        profile_buttons_container.addView(GBSeparator(context).apply {
            setColor(Settings.getGbsettingsSeparatorcolor())
        }, spaceLayoutParams)
    }
}
