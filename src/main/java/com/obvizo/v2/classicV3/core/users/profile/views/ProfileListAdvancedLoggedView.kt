package com.obvizo.v2.classicV3.core.users.profile.views

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.policy.activities.RootPrivacyV3Activity
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.EditAdvancedProfileActivity
import com.obvizo.v2.classicV3.core.users.push.activities.PushListV3Activity
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ThumbFormat
import kotlinx.android.synthetic.main.profile_list_advanced_logged_view.view.*

/** View that encapsulates all elements of the profile screen advanced tab when the user is logged in*/
class ProfileListAdvancedLoggedView: RelativeLayout {


    /**************************************************
     ***************** CONSTRUCTORS *******************
     **************************************************/

    /** Each constructor loads and inflates XML layout file */
    constructor(context: Context?) : super(context) {
        // The layout is inflated and attached to this view in every constructor, so the synthetic
        // view references are usable right after construction.
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.profile_list_advanced_logged_view, this, true)
    }


    /**************************************************
     ********************* INIT ***********************
     **************************************************/

    /** Init elements of the view with current section settings */
    fun initUI(sectionId: String) {

        /** Set background color and rounded bitmap for banner */
        profile_banner_container.setBackgroundColor(Settings.getGbsettingsSectionsBannerbackgroundcolor(sectionId))
        profile_avatar.setImageRadius(1f)

        /** Pre-style texts fonts with global settings */
        profile_username.setGBSettingsFont(Settings.getGbsettingsSectionsBannertitlefont(sectionId))
        // The title and subtitle fonts come from the section banner settings, separate from the
        // list title font used by the cells.
        profile_email.setGBSettingsFont(Settings.getGbsettingsSectionsBannersubtitlefont(sectionId))

        /** Style edit button from global settings */
        val editButtonStyle = Settings.getGbsettingsSectionsEditbutton(sectionId)
        // The helper styles the button at level 3 using the section's edit button settings.
        val editButtonHelper = GBButtonGlobalStyleHelper.startHelperButton(profile_edit_btn)
        editButtonHelper.styleButtonWithLevel(3, editButtonStyle)
        profile_edit_btn.text = Languages.getProfileV3BannerRegisteredEdit()
        val buttonIconPadding = UiUtils.convertDpToPixel(5f)
        // This runs after styleButtonWithLevel, so the uniform 5dp padding replaces whatever
        // padding the style helper set.
        profile_edit_btn.setPadding(buttonIconPadding, buttonIconPadding, buttonIconPadding, buttonIconPadding)
        profile_edit_btn.setOnClickListener {
            // The edit screen opens for the same section, so it reads that section's settings.
            EditAdvancedProfileActivity().startActivity(context, sectionId)
        }



        /** "Subscribed" label for advanced format */
        view_subscribed_label.background = UiUtils.createRoundedBackground(Settings.getGbsettingsSectionsSubscribedLabelBackgroundColor(sectionId), 0, true)
        // The label text uses its own font setting, while its rounded background is set on the
        // parent label view.
        view_subscribed_label_text.setGBSettingsFont(Settings.getGbsettingsSectionsSubscribedLabelFont(sectionId))
        view_subscribed_label_text.text = Languages.getProfileV3BannerSubscribedLabel()

        /** Observe user subscription */
        UserV3StoreManagement.selectorStore
                .selectorIsUserSubscribed()
                .observe(context as LifecycleOwner, Observer<Boolean> { subscribed ->

                    /** Init profile cells again in case InApp purchase was enabled */
                    profile_buttons_container.removeAllViews()
                    // Every emission rebuilds the whole cell list from scratch. The container is
                    // cleared first so repeated emissions never stack duplicate cells. The
                    // subscribe and restore cells depend on the subscription list and the in-app
                    // purchase flag, which can change after the first render.
                    initProfileCells(sectionId)


                    /** Handle subscribed label visibility: visible only if user is subscribed AND if the inApp purchase
                     * module is active. */
                    view_subscribed_label.visibility =
                            if (subscribed && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled.let { it != null && it }) View.VISIBLE
                            else View.GONE

                })

        /** User info observing */
        UserV3StoreManagement.selectorStore.selectorUser()
            .observe(context as LifecycleOwner, Observer<GBClassicUserV3> { userInfo ->

                /** Display user fields */
                val displayName = userInfo?.displayName
                // A null user yields null fields, which hides both text views below.
                val email = userInfo?.email

                /** Display name and email are hidden when empty */
                if (Utils.isStringNonNull(displayName)) {
                    profile_username.visibility = View.VISIBLE
                    profile_username.text = displayName
                } else profile_username.visibility = View.GONE


                // The email view is hidden when the email is null or empty, the same rule as the
                // name.
                if (Utils.isStringNonNull(email)) {
                    profile_email.text = email
                    profile_email.visibility = View.VISIBLE
                } else profile_email.visibility = View.GONE

            })

        /** User avatar observing */
        UserV3StoreManagement.selectorStore.selectorUserAvatar()
                .observe(context as LifecycleOwner, Observer<GBMedia> { media ->

                    /** Prepare and fallback avatar url: first try  to set portrait thumb from downloaded media. */
                    val userAvatarUrl = media?.getMediaUrl(ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH)

                    /** In case avatar cannot be displayed (empty url or null media), set fallback bitmap */
                    val defIcon = Settings.getGbsettingsSectionsProfileIcon(sectionId)
                    // A colored icon is used as is. Otherwise the bitmap is tinted with
                    // defIcon.color. The result can be null, which skips the second branch below.
                    val defaultBitmap = if (defIcon.image.isColored) DataManager.instance().getSettingsBitmap(defIcon.image.imageUrl)
                    else {
                        UiUtils.createColoredBitmap(DataManager.instance()
                                .getSettingsBitmap(defIcon.image.imageUrl),
                                defIcon.color)
                    }

                    /** Set avatar default text and background color */
                    val bgIconColor = Settings.getGbsettingsSectionsProfileIconBackgroundColor(sectionId)
                    val bgIconGradient = Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(sectionId)

                    /** Login button settings give the avatar text color */
                    val loginButton = Settings.getGbsettingsSectionsLoginbutton(sectionId)

                    /** init text variable to first letters of user first and last names */
                    val userStore = UserV3StoreManagement.selectorStore
                    // Names are read from the store's current user rather than from the emitted
                    // media, so this branch reflects whatever user state exists when the avatar
                    // changes.
                    val hasTwoNames = Utils.isStringNonNull(userStore.user?.firstName) && Utils.isStringNonNull(userStore.user?.lastName)
                    var text: String? = null

                    /** Reset avatar background before anything */
                    profile_avatar.setCustomBackground(null)

                    /** Handle logic to initialize avatar: take online, offline default image or initial of names */
                    if (Utils.isStringNonNull(userAvatarUrl)) {
                        val loader = GBImageLoader.init()
                        loader.url(userAvatarUrl)
                        loader.defaultBitmap(defaultBitmap)
                        loader.addImagePlugin(FadeDisplayImagePlugin())
                        loader.useCache()
                        loader.displayInto(profile_avatar)
                        // The listener is attached before loadImage, so both success and failure
                        // callbacks reach applyDefaultAvatarBackground.
                        loader.listener(getAvatarListener(bgIconColor, bgIconGradient))
                        loader.loadImage()

                        /** Display avatar */
                        showAvatarWithThumb(true)
                    } else if (defaultBitmap != null) { /** Else: use the default bitmap that was initialized before */

                        // The bitmap is shown directly here, and the oval background is applied at
                        // once, because no loader callback will set it.
                        profile_avatar.setImageBitmap(defaultBitmap)
                        profile_avatar.setCustomBackground(UiUtils.generateOvalGradientOrPlainBackground(bgIconGradient, bgIconColor))

                        showAvatarWithThumb(true)
                    } else if (hasTwoNames) {

                        /** Avatar text: first and last names initials */
                        val firstName = userStore.user?.firstName
                        // The initials are the first char of each name, for example first name
                        // "Ann" and last name "Lee" give "AL". hasTwoNames already guarantees both
                        // strings are non-empty, so get(0) cannot go out of range.
                        if (firstName != null) text = "${firstName[0]}${userStore.user?.lastName?.get(0)}"
                        profile_avatar_text.background = UiUtils.generateOvalGradientOrPlainBackground(bgIconGradient, bgIconColor)
                        profile_avatar_text.setTextColor(loginButton.titleColor)
                        profile_avatar_text.text = text
                        showAvatarWithThumb(false)
                    } else {
                        /** No image and no names: display an empty avatar with default background */

                        profile_avatar.setImageBitmap(null)
                        // This branch sets the view's plain background, not the custom background
                        // that was reset above.
                        profile_avatar.background = UiUtils.generateOvalGradientOrPlainBackground(bgIconGradient, bgIconColor)
                        showAvatarWithThumb(true)

                    }

                })
    }

    /** For display with text OR thumb, the opposite view must always be hidden.
     * Hide or show thumb or avatar depending on which one has to be view */
    fun showAvatarWithThumb(showAvatar: Boolean) {
        // Exactly one of the image view and the initials text is visible after each call, so a
        // stale avatar never overlaps the initials.
        if (showAvatar) {
            profile_avatar_text.visibility = View.GONE
            profile_avatar.visibility = View.VISIBLE
        } else {
            profile_avatar.visibility = View.GONE
            profile_avatar_text.visibility = View.VISIBLE
        }
    }

    /** Init and style all profile button cells */
    fun initProfileCells(sectionId: String) {

        val backgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId)
        val titleFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
        val isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // A single dimension serves as the margin above the push cell and the top and bottom
        // margins of most separators.
        val separatorMargin = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.profile_advanced_links_separator_margin)

        /** Init push button if required */
        val displayPush = Settings.getGbsettingsSectionsdisplayPush(sectionId)
        if (displayPush) {


            ProfileListCell(context).let { cell ->

                /** Init cell UI with displayed text */
                cell.initUI(Languages.getProfileV3LinksPush(), titleFont, backgroundColor, null, isRtl)
                // Each cell takes its icon from the settings of the same section.
                cell.setIcon(Settings.getGbsettingsSectionsPushIcon(sectionId))

                /** Set click listener */
                cell.setOnClickListener {
                    PushListV3Activity.startActivity(context, sectionId)
                }

                /** Add cell to linear layout */
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Only the push cell gets a top margin, which separates the first cell from the
                // banner.
                layoutParams.topMargin = separatorMargin
                cell.layoutParams = layoutParams
                profile_buttons_container.addView(cell)
                // Separators split the list into groups: push, then subscribe and restore, then
                // contact, share and legal links, then settings, then logout.
                addSeparator(separatorMargin, separatorMargin)

            }
        }

        /** Display subscribe and restore button if inApp purchase is enabled in admin and conditions are met */
        val subscriptionsList = UserV3StoreManagement.selectorStore.userSubscriptions

        // userSubscriptions must be non-null here, or the !! throws. The subscribe and restore
        // cells appear only when the list is empty and in-app purchase is enabled, with null
        // treated as disabled like the label check above.
        if (subscriptionsList!!.size == 0
                && ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.inAppPurchaseEnabled.let { it != null && it }) {

            /** User has no subscription yet: offer to subscribe */
            ProfileListCell(context).let { cell ->

                /** Init cell UI with displayed text */
                cell.initUI(Languages.getProfileV3LinksSubscribe(), titleFont, backgroundColor, null, isRtl)
                cell.setIcon(Settings.getGbsettingsSectionsSubscribeIcon(sectionId))

                /** Set click listener */
                cell.setOnClickListener {
                    // This starts subscription navigation with false as the second argument.
                    NavigationV3Utils.initSubscriptionNavigation(context, false)
                }

                /** Add cell to linear layout */
                profile_buttons_container.addView(cell)
            }

            ProfileListCell(context).let { cell ->

                /** Init cell UI with displayed text */
                cell.initUI(Languages.getProfileV3LinksRestore(), titleFont, backgroundColor, null, isRtl)
                cell.setIcon(Settings.getGbsettingsSectionsRestoreIcon(sectionId))

                /** Set click listener */
                cell.setOnClickListener {
                    // Restore is offered next to subscribe, so a user with no subscription on this
                    // device can recover existing purchases.
                    GBSubscriptionManager.initRestoreProcess(context)
                }

                /** Add cell to linear layout */
                profile_buttons_container.addView(cell)
                addSeparator(separatorMargin, separatorMargin)

            }
        }

        /** Init contact button if required */
        val applicationEmail: String? = ClassicAppInfoStoreManagement.selectorStore.appInfoEmail
        val displayContact = Settings.getGbsettingsSectionsDisplaycontact(sectionId)
        // The contact cell needs both the section flag and a non-empty app email, because the mail
        // intent has no other recipient.
        if (displayContact && Utils.isStringNonNull(applicationEmail)) {


            ProfileListCell(context).let { cell ->

                /** Init cell UI with displayed text */
                cell.initUI(Languages.getProfileV3LinksContact(), titleFont, backgroundColor, null, isRtl)
                cell.setIcon(Settings.getGbsettingsSectionsContactIcon(sectionId))

                /** Set click listener */
                cell.setOnClickListener {
                    // The app email is the recipient, and empty strings are passed for the two
                    // other text arguments.
                    IntentUtils.sendMail(context, "", "", applicationEmail)
                }

                /** Add cell to linear layout */
                profile_buttons_container.addView(cell)

            }
        }

        /** Init share button if required */
        val displayShare = Settings.getGbsettingsSectionsDisplayShare(sectionId)
        if (displayShare) {


            ProfileListCell(context).let { cell ->

                /** Init cell UI with displayed text */
                cell.initUI(Languages.getProfileV3LinksShare(), titleFont, backgroundColor, null, isRtl)
                cell.setIcon(Settings.getGbsettingsSectionsShareIcon(sectionId))

                /** Set click listener */
                cell.setOnClickListener {
                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.type = "text/plain"
                    // The shared text is the app's store URL. The chooser lets the user pick any
                    // app that handles text/plain.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, Utils.getAppUrlInStore())
                    context.startActivity(Intent.createChooser(sendIntent, "Share with : "))
                }

                /** Add cell to linear layout */
                profile_buttons_container.addView(cell)

            }
        }

        /** Init TOS button */
        ProfileListCell(context).let { cell ->

            /** Init cell UI with displayed text */
            cell.initUI(Languages.getProfileV3LinksTos(), titleFont, backgroundColor, null, isRtl)
            cell.setIcon(Settings.getGbsettingsSectionsTermsIcon(sectionId))

            /** Set click listener */
            cell.setOnClickListener {

                // The terms screen opens outside the login flow and asks for the policy to be
                // refreshed.
                RootPrivacyV3Activity().startActivity(context, RootPrivacyV3Activity.PolicyV3FragmentType.TOS, fromLoginView = false, refreshPrivacy = true)
            }

            /** Add cell to linear layout */
            profile_buttons_container.addView(cell)

        }

        /** Init Privacy button */
        ProfileListCell(context).let { cell ->

            /** Init cell UI with displayed text */
            cell.initUI(Languages.getProfileV3LinksPrivacy(), titleFont, backgroundColor, null, isRtl)
            cell.setIcon(Settings.getGbsettingsSectionsPrivacyIcon(sectionId))

            /** Set click listener */
            cell.setOnClickListener {

                // The privacy screen opens in the same way, outside the login flow with a refresh.
                RootPrivacyV3Activity().startActivity(context, RootPrivacyV3Activity.PolicyV3FragmentType.PRIVACY, fromLoginView = false, refreshPrivacy = true)
            }

            /** Add cell to linear layout */
            profile_buttons_container.addView(cell)
            // This separator closes the group of contact, share and legal links.
            addSeparator(separatorMargin, separatorMargin)

        }


        /** Init settings button */
        ProfileListCell(context).let { cell ->

            /** Init cell UI with displayed text */
            cell.initUI(Languages.getProfileV3LinksSettings(), titleFont, backgroundColor, null, isRtl)
            cell.setIcon(Settings.getGbsettingsSectionsSettingsIcon(sectionId))

            /** Set click listener */
            cell.setOnClickListener {

                SettingsListV3Activity.startActivity(context, sectionId)
            }

            /** Add cell to linear layout */
            profile_buttons_container.addView(cell)
            // The bottom margin is zero so the logout cell sits right under the last separator.
            addSeparator(separatorMargin, 0)

        }

        /** Init Logout button */
        val tintLogoutColor = Settings.getGbsettingsSectionsLogoutButtonColor(sectionId)
        // Logout is always the last cell and uses its own background color and gradient instead of
        // the list background.
        ProfileListCell(context).let { cell ->

            /** Init cell UI with displayed text and backgrounds/text colors */
            cell.initUI(Languages.getProfileV3LinksLogout(),
                    titleFont,
                    Settings.getGbsettingsSectionsLogoutButtonBackgroundColor(sectionId),
                    Settings.getGbsettingsSectionsLogoutButtonBackgroundColorGradient(sectionId),
                    isRtl)
            // One tint colors both the icon and, via setTitleColor below, the title, so the logout
            // cell uses its own color instead of the list title font color.
            cell.setIcon(Settings.getGbsettingsSectionsLogoutIcon(sectionId), tintLogoutColor)

            /** Set custom text color to be the same as icon color */
            cell.setTitleColor(tintLogoutColor)

            /** Set click listener */
            cell.setOnClickListener {
                // Logout is not immediate. It runs only after the user confirms.
                showLogoutDialog()
            }

            /** Add cell to linear layout */
            profile_buttons_container.addView(cell)

        }

    }

    // The separator spans the container width, with its height taken from a dimension resource. It
    // is always appended at the current end of the container, so call order decides its position.
    fun addSeparator(topMargin : Int, bottomMargin: Int){
        val separatorHeight = resources.getDimensionPixelSize(R.dimen.profile_advanced_links_separator_size)
        val separatorParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, separatorHeight)
        separatorParams.topMargin =  topMargin
        separatorParams.bottomMargin =bottomMargin
        val separator = GBSeparator(context)
        // The color comes from the global settings, not from the section settings.
        separator.setColor(Settings.getGbsettingsSeparatorcolor())

        profile_buttons_container.addView(separator, separatorParams)
    }

    /** Show logout dialog to user */
    fun showLogoutDialog() {
        val alert: AlertDialog.Builder = AlertDialog.Builder(context)

        alert.setMessage(Languages.getLogout())
        alert.setPositiveButton(Languages.getYes(), { dialog, _ ->
            ClassicUserAuthenticationManager.doLogout()
            dialog.dismiss()
        })
        // Choosing "no" only closes the dialog and leaves the session untouched.
        alert.setNegativeButton(Languages.getNo()) { dialog, _ -> dialog.dismiss() }

        alert.show()
    }


    /** Avatar download listener that apply default avatar background if failed or default avatar has been set */
    private fun getAvatarListener(defaultIconBackgroundColor: Int, defaultIconBackgroundGradient: GBSettingsGradient): ImageFileListener {
        return object : ImageFileListener {
            /**
             * No action is needed when loading starts. The background is decided only once the
             * result is known.
             */
            override fun onImageFileLoadStarted() {

            }

            override fun onImageFileLoadSuccess(response: GBImageResponse) {
                applyDefaultAvatarBackground(response, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }

            override fun onImageFileLoadFailed(response: GBImageResponse) {
                applyDefaultAvatarBackground(response, defaultIconBackgroundColor, defaultIconBackgroundGradient)
            }

        }
    }

    private fun applyDefaultAvatarBackground(response: GBImageResponse, defaultIconBackgroundColor: Int, defaultIconBackgroundGradient: GBSettingsGradient) {
        /** Read downloaded data from response and observe if it has been set as default, that is to say the original avatar file failed to be downloaded */
        if (response.imageData?.mIsDefaultData ?: false) {
            /** Set background gradient or plain color */
            profile_avatar.background = UiUtils.generateOvalGradientOrPlainBackground(defaultIconBackgroundGradient, defaultIconBackgroundColor)
        }

    }

}
