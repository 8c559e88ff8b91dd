/*
 * Shows the user's avatar in a round frame and styles the button that changes it. initUI loads the
 * user's photo from the backend when there is one, with the section's profile icon as the
 * fallback. The click on the button is handled by whoever takes it from getUploadButton, and
 * setAvatarBitmap shows the new picture.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.obvizo.livebold.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBApiClient
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBRoundedImageView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/** The user's avatar with the button that changes it. */
class EditProfileUserImageContainer : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.edit_profile_user_image_container, this, true)
    }

    fun initUI(sectionId: String?) {
        val avatar = findViewById<GBRoundedImageView>(R.id.edit_profile_avatar)
        avatar.setImageRadius(1f)
        avatar.setCustomBackground(UiUtils.generateOvalGradientOrPlainBackground(
                Settings.getGbsettingsSectionsProfileIconBackgroundColorGradient(sectionId),
                Settings.getGbsettingsSectionsProfileIconBackgroundColor(sectionId)))

        // The section's profile icon shows when the user has no photo or it cannot be loaded.
        val icon = Settings.getGbsettingsSectionsProfileIcon(sectionId)
        val iconBitmap = DataManager.instance().getSettingsBitmap(icon.image.imageUrl)
        // A colored icon keeps its own colors; any other icon is tinted with the icon's color.
        val defaultBitmap = if (icon.image.isColored) iconBitmap else UiUtils.createColoredBitmap(iconBitmap, icon.color)

        val photoUrl = UserV3StoreManagement.selectorStore.user?.photoUrl
        // A null or empty photo URL goes straight to the icon.
        if (Utils.isStringNonNull(photoUrl)) {
            val loader = GBImageLoader.init()
            // The stored URL goes through absoluteUrl, the same step UserV3AppStoreSelector
            // applies to its avatar.
            loader.url(GBApiClient.instance().absoluteUrl(photoUrl))
            loader.defaultBitmap(defaultBitmap)
            loader.useCache()
            loader.displayInto(avatar)
            // loadImage runs last, once the url, fallback, cache and target are all set.
            loader.loadImage()
        } else {
            avatar.setImageBitmap(defaultBitmap)
        }

        val uploadButton = findViewById<GBButtonIcon>(R.id.edit_profile_upload_button)
        // The button uses level 1 and the section's save-button style.
        GBButtonGlobalStyleHelper.startHelperButton(uploadButton).styleButtonWithLevel(1, Settings.getGbsettingsSectionsProfileEditionSaveButton(sectionId))
        uploadButton.text = Languages.getProfileV3EditChangePhoto()
    }

    fun getUploadButton(): View {
        // The same view that initUI styled, looked up again here.
        return findViewById(R.id.edit_profile_upload_button)
    }

    /** Shows the new photo; a null bitmap (unreadable photo) leaves the current avatar. */
    fun setAvatarBitmap(bitmap: Bitmap?) {
        bitmap?.let { findViewById<GBRoundedImageView>(R.id.edit_profile_avatar).setImageBitmap(it) }
    }
}
