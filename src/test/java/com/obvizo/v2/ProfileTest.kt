/*
 * Tests the profile tab, logged out and logged in, along with its settings list, profile editor,
 * photo change, password change and account deletion. Views are found by their visible text
 * through a depth-first search of the window. Each click then goes to the nearest ancestor that
 * has a click listener, so tests do not depend on which view inside a cell is clickable. Row order
 * is checked by reading cell titles from a container and comparing them with lists built from the
 * `buy`, `links`, push and logout labels. Which picture is shown is judged by its centre pixel,
 * since the test images are single-colour.
 */
package com.obvizo.v2

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obvizo.livebold.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager as Auth
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.GBUserV3ProfileField
import com.obvizo.v2.core.common.activities.InternalBrowserActivity
import com.obvizo.v2.core.common.utils.network.GBApiClient
import com.obvizo.v2.core.common.views.material.edittext.GBMaterialEditText
import com.obvizo.v2.core.data.languages.Languages as L
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.data.Settings
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class ProfileTest : AppTest() {
    /**
     * A getter, so each read returns whatever `selectorStore` currently is.
     */
    private val store get() = UserV3StoreManagement.selectorStore

    /**
     * Searches depth-first in child order and returns the first visible TextView whose text
     * matches exactly. A view that is not visible is skipped together with its whole subtree, so
     * text inside a GONE layout never matches. The search returns null if nothing matches.
     */
    private fun find(v: View, text: String): View? = if (v.visibility != View.VISIBLE) null
        else if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    /**
     * The `!!` fails if the text is not shown. The loop climbs parents until one has a click
     * listener; if none has, the climb reaches a parent that is not a View and the cast throws.
     */
    private fun click(a: Activity, text: String) {
        var v = find(a.window.decorView, text)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity
    /**
     * Gives the simple class name of the next started activity and removes it from the queue.
     */
    private fun opened(a: Activity) = next(a).component!!.className.substringAfterLast('.')

    /**
     * `mapNotNull` skips children that have no title view, so only real cells appear in the list,
     * in layout order.
     */
    private fun titles(v: View, container: Int, title: Int) = v.findViewById<ViewGroup>(container).let { c ->
        (0 until c.childCount).mapNotNull { c.getChildAt(it).findViewById<TextView>(title)?.text?.toString() }
    }

    private fun profile(logged: Boolean): Pair<Activity, View> {
        val a = launch(RootActivity::class.java)
        val v = a.findViewById<View>(if (logged) R.id.profile_logged_view else R.id.profile_not_logged_view)
        awaitUntil { v.visibility == View.VISIBLE }
        return a to v
    }

    private fun cells(v: View) = titles(v, R.id.profile_buttons_container, R.id.profile_cell_title)

    private fun editScreen(): Pair<Activity, Activity> {
        val (a, v) = profile(true)
        v.findViewById<View>(R.id.profile_edit_btn).performClick()
        return a to launchStarted(a)
    }

    private fun type(a: Activity, id: Int, text: String) =
        a.findViewById<View>(id).findViewById<GBMaterialEditText>(R.id.v3_field_edittext).editText.setText(text)

    /**
     * The centre pixel is enough to tell pictures apart, because every image fed in is filled with
     * a single colour.
     */
    private fun centre(v: ImageView) = (v.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }

    private fun dialogButton(which: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
        awaitUntil { true }
    }

    /**
     * The expected row order when logged out is the buy rows followed by these links. Logged in,
     * push comes first and logout last.
     */
    private val links = listOf(L.getProfileV3LinksContact(), L.getProfileV3LinksShare(), L.getProfileV3LinksTos(),
        L.getProfileV3LinksPrivacy(), L.getProfileV3LinksSettings())
    private val buy = listOf(L.getProfileV3LinksSubscribe(), L.getProfileV3LinksRestore())

    @Test
    fun loggedOutProfile() {
        val (a, v) = profile(false)
        assertNotNull(v.findViewById<ImageView>(R.id.profile_avatar).drawable)
        click(a, L.getProfileV3BannerUnregisteredButtonTitle())
        assertEquals("ProfileLoginV3Activity", opened(a))
        assertEquals(buy + links, cells(v))
        click(a, L.getProfileV3LinksContact())
        next(a).let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("contact@example.com", it.data!!.schemeSpecificPart) }
        click(a, L.getProfileV3LinksShare())
        // Share starts a chooser whose wrapped intent holds the text, which must end with the
        // app's package id.
        val shared = next(a).getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.obvizo.livebold"))
        for ((text, type) in listOf(L.getProfileV3LinksTos() to "TOS", L.getProfileV3LinksPrivacy() to "PRIVACY")) {
            click(a, text)
            next(a).let { assertTrue(it.component!!.className.endsWith("RootPrivacyV3Activity")); assertEquals(type, it.getStringExtra("policyType")) }
        }
        click(a, L.getProfileV3LinksSettings())
        assertEquals("SettingsListV3Activity", opened(a))
        signUp()
        awaitUntil { a.findViewById<View>(R.id.profile_logged_view).visibility == View.VISIBLE }
    }

    @Test
    fun loggedInProfile() {
        val email = Backend.uniqueEmail()
        Auth.doCreate("Ann Lee", email, "password1", true)
        val (a, v) = profile(true)
        assertEquals("Ann Lee", v.findViewById<TextView>(R.id.profile_username).text.toString())
        assertEquals(email, v.findViewById<TextView>(R.id.profile_email).text.toString())
        val avatar = v.findViewById<ImageView>(R.id.profile_avatar)
        assertNotNull(avatar.drawable)
        // a photo address the backend no longer serves: default icon on the default background
        val stale = GBClassicUserV3.fromJson(store.user.toJson().put("photoUrl", "/photos/gone"))
        UserV3StoreManagement.dispatchAsyncAction(Actions.InitializeUser(stale, false))
        awaitUntil { avatar.background != null }
        val push = listOf(L.getProfileV3LinksPush())
        assertEquals(push + buy + links + L.getProfileV3LinksLogout(), cells(v))
        click(a, L.getProfileV3LinksPush())
        assertEquals("PushListV3Activity", opened(a))
        v.findViewById<View>(R.id.profile_edit_btn).performClick()
        assertEquals("EditAdvancedProfileActivity", opened(a))

        // The subscription is registered directly through the API. The user is then dispatched
        // again with `true`, after which the store's subscription list must fill.
        GBApiClient.instance().call("POST", "/users/me/subscriptions", JSONObject().put("productId", "gb.premium.monthly").put("purchaseToken", "t"))
        UserV3StoreManagement.dispatchAsyncAction(Actions.InitializeUser(store.user, true))
        awaitUntil { store.userSubscriptions.isNotEmpty() }
        // Once subscribed, both buy rows disappear and the subscribed label shows.
        assertEquals(push + links + L.getProfileV3LinksLogout(), cells(v))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.view_subscribed_label).visibility)

        click(a, L.getProfileV3LinksLogout())
        // Cancelling the logout dialog must leave the user logged in; the second attempt confirms
        // it.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(store.isLoggedIn)
        click(a, L.getProfileV3LinksLogout())
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        awaitUntil { a.findViewById<View>(R.id.profile_not_logged_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, v.visibility)
        assertFalse(store.isLoggedIn)
    }

    @Test
    fun settingsList() {
        val (a, _) = profile(false)
        click(a, L.getProfileV3LinksSettings())
        val s = launchStarted(a)
        val list = s.findViewById<ViewGroup>(R.id.settings_list_container)
        // The list holds exactly two cells, each with an icon. The first opens a root activity for
        // section "200", and the second opens the internal browser on the settings API's `/help`
        // page.
        assertEquals(listOf("Notifications", "Help"), titles(s.window.decorView, R.id.settings_list_container, R.id.settings_cell_title))
        for (i in 0..1) assertNotNull(list.getChildAt(i).findViewById<ImageView>(R.id.settings_cell_icon).drawable)
        list.getChildAt(0).performClick()
        next(s).let { assertEquals(RootActivity::class.java.name, it.component!!.className); assertEquals("200", it.getStringExtra("sectionId")) }
        list.getChildAt(1).performClick()
        next(s).let { assertEquals(InternalBrowserActivity::class.java.name, it.component!!.className); assertEquals(Settings.getGbsettingsApiUrl() + "/help", it.getStringExtra("url")) }
    }

    @Test
    fun editProfile() {
        Auth.doCreate("Ann Lee", Backend.uniqueEmail(), "password1", true)
        val (a, e) = editScreen()
        val field = e.findViewById<GBUserV3ProfileField>(R.id.edit_profile_display_name_field)
        assertEquals("Ann Lee", field.getFieldData())
        // An empty display name is refused locally with the required-field toast, and the editor
        // stays open.
        type(e, R.id.edit_profile_display_name_field, "")
        click(e, L.getProfileV3EditSave())
        assertEquals(L.getProfileV3EditFieldRequiredError(), lastToast())
        assertFalse(e.isFinishing)
        type(e, R.id.edit_profile_display_name_field, "Bo Day")
        type(e, R.id.edit_profile_first_name_field, "Bo")
        type(e, R.id.edit_profile_last_name_field, "Day")
        click(e, L.getProfileV3EditSave())
        awaitUntil { e.isFinishing }
        // After saving, both the store and the profile header must show the new values.
        assertEquals("Bo", store.user!!.firstName)
        assertEquals("Bo Day", a.findViewById<TextView>(R.id.profile_username).text.toString())
    }

    // answers the chooser last started with an image of [colour] at [uri]; [data] null is a camera capture
    private fun feed(e: Activity, uri: Uri, colour: Int, data: Intent?) {
        // Takes the chooser started for a result and checks its request code. A 60×60 PNG of
        // `colour` is then registered at `uri`, so reading the content resolver there returns it.
        // The chooser is answered with RESULT_OK, and the editor's avatar centre must show
        // `colour`.
        val chooser = shadowOf(e).nextStartedActivityForResult
        assertEquals(1001, chooser.requestCode)
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        shadowOf(e.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        shadowOf(e).receiveResult(chooser.intent, Activity.RESULT_OK, data)
        assertEquals(colour, centre(e.findViewById(R.id.edit_profile_avatar)))
    }

    @Test
    fun profilePhoto() {
        signUp()
        val (a, e) = editScreen()
        // "Change photo": white text on the editor's filled save-button colour, not on the pale page
        assertEquals(Color.parseColor("#1E5AA8"), (e.findViewById<View>(R.id.edit_profile_upload_button).background.current as GradientDrawable).color!!.defaultColor)
        val app = shadowOf(e.application)
        // With CAMERA denied, tapping "Change photo" must request exactly that permission with
        // code 4. Handing back a grant, where 0 is `PERMISSION_GRANTED`, must open the chooser.
        app.denyPermissions(CAMERA)
        click(e, L.getProfileV3EditChangePhoto())
        shadowOf(e).lastRequestedPermission.let { assertEquals(4, it.requestCode); assertArrayEquals(arrayOf(CAMERA), it.requestedPermissions) }
        app.grantPermissions(CAMERA)
        e.onRequestPermissionsResult(4, arrayOf(CAMERA), intArrayOf(0))
        val picked = Uri.parse("content://test.photos/1")
        // A gallery pick returns the picked uri as data. After the upload, the avatar on the root
        // profile must also turn red.
        feed(e, picked, Color.RED, Intent().setData(picked))
        val avatar = a.findViewById<View>(R.id.profile_logged_view).findViewById<ImageView>(R.id.profile_avatar)
        awaitUntil { avatar.drawable is BitmapDrawable && centre(avatar) == Color.RED }

        click(e, L.getProfileV3EditChangePhoto())
        // The chooser is only peeked, so `feed` can still take it. Its first initial intent is the
        // camera capture, whose `EXTRA_OUTPUT` uri is where the image is placed, and null data
        // stands for a capture result.
        val capture = shadowOf(e).peekNextStartedActivityForResult().intent
            .getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent::class.java)!![0]
        feed(e, capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!, Color.BLUE, null)
        awaitUntil { centre(avatar) == Color.BLUE }
    }

    @Test
    fun changePassword() {
        val email = signUp(password = "password1")
        val (_, e) = editScreen()
        click(e, L.getProfileV3EditChangePassword())
        val p = launchStarted(e)
        // Each row holds the current, new and confirm passwords plus the expected toast. Only the
        // last row passes every local check and needs the server to refuse it.
        val steps = listOf(
            listOf("", "", "", L.getProfileV3EditFieldRequiredError()),
            listOf("password1", "pass word1", "pass word1", L.getLoginV3WhitespacesError()),
            listOf("password1", "short1", "short1", L.getProfileV3PasswordLengthError(8)),
            listOf("password1", "pass:word1", "pass:word1", L.getLoginV3WhitespacesError()),
            listOf("password1", "password1", "password1", L.getProfileV3PasswordsMustBeDifferent()),
            listOf("password1", "password2", "password3", L.getProfileV3PasswordsDoNotMatch()),
            listOf("wrongpass1", "password2", "password2", "The current password is wrong"))
        for ((current, new, confirm, error) in steps) {
            type(p, R.id.current_password_edit, current)
            type(p, R.id.new_password_edit, new)
            type(p, R.id.confirm_password_edit, confirm)
            p.findViewById<View>(R.id.save_button).performClick()
            awaitUntil { lastToast() == error }
            assertFalse(p.isFinishing)
        }
        // After the loop the new and confirm fields still hold "password2" from the last row, so
        // only the current password is retyped.
        type(p, R.id.current_password_edit, "password1")
        p.findViewById<View>(R.id.save_button).performClick()
        awaitUntil { p.isFinishing }
        Auth.doLogout()
        awaitUntil { !store.isLoggedIn }
        // Logging in with the new password proves that the change reached the server.
        Auth.doLogin(email, "password2")
        awaitUntil { store.isLoggedIn }
    }

    @Test
    fun deleteAccount() {
        val email = signUp()
        val (a, e) = editScreen()
        click(e, L.getProfileV3EditDeleteAccount())
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(e.isFinishing)
        awaitUntil { a.findViewById<View>(R.id.profile_not_logged_view).visibility == View.VISIBLE }
        assertFalse(store.isLoggedIn)
        // Signing up again with the deleted account's email must succeed, showing that the address
        // is free again.
        signUp(email)
    }
}
