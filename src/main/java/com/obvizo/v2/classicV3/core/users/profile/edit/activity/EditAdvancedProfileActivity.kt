/*
 * Shows a full-screen profile edit form for a section and sends its changes to the user store.
 * onCreate reads the section id from the launching intent and passes it to the navbar and to the
 * image, fields and account containers. The navbar's save button validates the fields container
 * and sends its JSON. A store observer closes the screen once an UpdatedUserDetails response
 * succeeds. The avatar path goes from a permission check to a chooser with request code 1001, then
 * to onActivityResult, which shows the chosen photo and uploads it, sharing the pending uri in
 * mCameraPhotoUri.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.obvizo.livebold.GBClassicV3Module.R as ModuleR
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.edit.utils.AvatarImageHandler
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileAccountSettingsContainer
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileUserFieldsContainer
import com.obvizo.v2.classicV3.core.users.profile.edit.views.EditProfileUserImageContainer
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.PermissionsUtils
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.ui.ImageUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.sharing.FacebookManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

import java.util.ArrayList

class EditAdvancedProfileActivity : FragmentActivity() {
    private val ID = ModuleR.layout.edit_advanced_profile_activity
    private val SECTION_ID_KEY = "sectionId"
    /**
     * Set once in onCreate from the intent extra and passed to every container and navbar helper;
     * it is null when the extra is absent.
     */
    private var mSectionId: String? = null
    /**
     * Holds the uri returned when the chooser is started; onActivityResult replaces it with any
     * uri in the result intent and clears it at the end.
     */
    private var mCameraPhotoUri: Uri? = null

    /**
     * Puts the section id under the same key onCreate reads back; when the caller is an Activity,
     * the new screen slides in from the bottom while the caller stays still.
     */
    fun startActivity(context: Context, sectionId: String?) {
        val intent = Intent(context, EditAdvancedProfileActivity::class.java)
        intent.putExtra(SECTION_ID_KEY, sectionId)
        context.startActivity(intent)
        if (context is Activity) {
            context.overridePendingTransition(com.obvizo.livebold.R.anim.swipe_in_bottom_to_top, com.obvizo.livebold.R.anim.stay_animation)
        }
    }

    /**
     * Every close path goes through here, including the close button and the successful-save
     * observer, so each exit slides down with the matching animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, com.obvizo.livebold.R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)

        mSectionId = intent.getStringExtra(SECTION_ID_KEY)

        //Background
        var bgColor = Settings.getGbsettingsLoginBackgroundcolor()
        // A configured colour of 0 is treated as unset and falls back to white.
        if (bgColor == 0) {
            bgColor = Color.WHITE
        }
        // The settings image is set as the view's drawable, drawn above the gradient or colour set
        // as its background on the next line.
        findViewById<ImageView>(R.id.edit_profile_main_background).setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        findViewById<ImageView>(R.id.edit_profile_main_background).background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), bgColor)
        findViewById<ObservableScrollView>(R.id.edit_profile_scroll_view).setBackgroundColor(Settings.getGbsettingsSectionsProfileEditionListBackgroundColor(mSectionId))

        setupNavbar()

        //Top padding so the content starts below the navbar.
        findViewById<LinearLayout>(R.id.edit_profile_container).setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)

        // The image container is initialised before its upload button is looked up and given a
        // click handler.
        findViewById<EditProfileUserImageContainer>(R.id.edit_profile_image_container).initUI(mSectionId)

        findViewById<EditProfileUserImageContainer>(R.id.edit_profile_image_container).getUploadButton().setOnClickListener {
            startUploadPhotoFlow()
        }

        findViewById<EditProfileUserFieldsContainer>(R.id.edit_profile_fields_container).initUI(mSectionId)
        findViewById<EditProfileAccountSettingsContainer>(R.id.edit_profile_account_container).initUI(mSectionId)

        //Close the screen once the user details update succeeded
        UserV3StoreManagement.onActionDispatched().observe(this) {
            // The observer is bound to this activity's lifecycle; other actions and failed
            // responses are ignored, so a failed update leaves the form open.
            if (it is OnAPIResponse) {
                if (it.apiRequestType == APIRequestType.UpdatedUserDetails && it.requestSuccess) {
                    this.finish()
                }
            }
        }
    }

    private fun setupNavbar() {
        // The generated navbar is placed inside navbar_container, and the content padding set in
        // onCreate depends on its collapsed height.
        val navbar: CommonNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, findViewById<FrameLayout>(R.id.navbar_container))
        //Title
        navbar.setTitle(Languages.getProfileV3EditYourProfile(), true)
        //Close button
        val closeButton = CommonNavbarButton.createCloseButton(this, mSectionId)
        closeButton.contentDescription = Languages.getProfileV3AccessibilityEditClose()
        navbar.addLeftButton(closeButton) {
            finish()
        }
        //SaveButton, custom with text
        val saveStr = Languages.getProfileV3EditSave()
        val saveButton = CommonNavbarButton(this)
        saveButton.initUI(saveStr, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null)
        // Starts the save and then hides the keyboard, whether or not the form turned out valid.
        navbar.addRightButton(saveButton) {
            startSaveProcess()
            UiUtils.hideSoftKeyboard(this)
        }

        //Navbar behaviour while scrolling
        val scrollHelperBuilder = NavbarScrollHelper.Builder(navbar)
        scrollHelperBuilder.setScrollView(findViewById<ObservableScrollView>(R.id.edit_profile_scroll_view))
        // The helper links the navbar to the scroll view so the navbar reacts as the form is
        // scrolled.
        scrollHelperBuilder.setAnimThreshold(0)
        scrollHelperBuilder.build()
    }

    private fun startSaveProcess() {
        // An invalid form only shows field errors, and nothing is sent.
        if (!(findViewById<EditProfileUserFieldsContainer>(R.id.edit_profile_fields_container).isFormValid())) {
            findViewById<EditProfileUserFieldsContainer>(R.id.edit_profile_fields_container).displayFieldError()
        } else {
            ClassicUserAuthenticationManager.doUpdateUserDetails(findViewById<EditProfileUserFieldsContainer>(R.id.edit_profile_fields_container).getFieldsAsjsonObject())
        }
    }

    private fun startUploadPhotoFlow() {
        // Both permissions are needed before the chooser opens; otherwise only the missing ones
        // are requested, e.g. camera granted and storage denied requests just
        // WRITE_EXTERNAL_STORAGE.
        if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()) {
            mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, 1001)
        } else {
            val requiredPermissions: MutableList<String> = ArrayList()
            if (!PermissionsUtils.isStoragePermissionGranted()) {
                requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (!PermissionsUtils.isCameraPermissionGranted()) {
                requiredPermissions.add(Manifest.permission.CAMERA)
            }

            PermissionsUtils.requestMultiplePermissionFromActivity(this, requiredPermissions.toTypedArray())
        }
    }

    /**
     * For request 1001 with RESULT_OK, a uri in the result intent, such as a picked image, wins.
     * With no uri in the result, the uri saved when the chooser started is added to the gallery.
     * If neither exists, a toast is shown, the avatar is still set from the bitmap call and the
     * upload is skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.data != null) {
                        mCameraPhotoUri = data.data
                    } else if (mCameraPhotoUri != null) {
                        ImageUtils.addMediaToGallery(this, mCameraPhotoUri!!)
                    } else {
                        Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()
                    }
                } else if (mCameraPhotoUri != null) {
                    ImageUtils.addMediaToGallery(this, mCameraPhotoUri!!)
                } else {
                    Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()
                }

                //Setting the image
                AvatarImageHandler.setImageSize(resources.getDimensionPixelSize(ModuleR.dimen.edit_profile_advanced_avatar_size), resources.getDimensionPixelSize(ModuleR.dimen.edit_profile_advanced_avatar_size))
                // The avatar dimension is used for both width and height before the bitmap is
                // requested.
                val photoBitmap = AvatarImageHandler.getPhotoBitmap(mCameraPhotoUri, this);
                findViewById<EditProfileUserImageContainer>(R.id.edit_profile_image_container).setAvatarBitmap(photoBitmap);
                if (mCameraPhotoUri != null) {

                    //Wrap the photo uri in our upload file class and send it
                    try {
                        // Creating the upload file or starting the upload may throw; any exception
                        // shows the generic error toast instead of crashing.
                        val toUpload = GBFileToUpload(mCameraPhotoUri!!)

                        //calling the WS here.
                        ClassicUserAuthenticationManager.doUpdatePhoto(toUpload);
                    } catch (ex: Exception) {
                        Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()
                    }
                }
            } else if (resultCode != Activity.RESULT_CANCELED) {
                Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show()
            }
        }
        // Cleared for every request code, so a later result cannot reuse an older uri.
        mCameraPhotoUri = null

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Storage is checked before the request code: without storage only a toast appears, even if
     * camera was granted. With storage and this request code, the chooser opens without checking
     * the camera result.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (!PermissionsUtils.isStoragePermissionGranted()) {
            PermissionsUtils.showToastForStoragePermission()
        } else if (requestCode == PermissionsUtils.PERMISSIONS_REQUEST_CODE) {
            mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, 1001)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onStart() {
        super.onStart()
        // This counter is paired with the decrement in onStop; when it drops to 0 there, stats
        // tracking stops.
        GBApplication.incrementCounter()
        // Tracking starts only if it is not already running, so returning from another screen does
        // not restart it.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking()
        }
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume() {
        // Runs on every resume, so returning from the photo chooser logs another page view.
        StatsManager.getInstance().trackPageView("UserProfileEdition")
        FacebookManager.getInstance().activateInstallTracker(this)
        super.onResume()
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }
}
