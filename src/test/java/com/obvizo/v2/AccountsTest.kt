/*
 * Exercises sign-up, login, logout, session restore and the policy screen through the real
 * activities and fragments under Robolectric, with each account created against the backend. A
 * test reaches a screen either from the root profile or by hosting a login fragment alone in a
 * bare FragmentActivity. It then types into fields, clicks, and checks either the toast text or
 * the next activity the screen started. Login state is read from `selectorStore`, which changes
 * asynchronously, so every server-dependent outcome sits inside `awaitUntil`. Local input errors
 * are asserted right after the click, because they must appear without a server round trip.
 */
package com.obvizo.v2

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.obvizo.livebold.R
import com.obvizo.v2.classicV3.core.policy.activities.RootPrivacyV3Activity
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement.selectorStore
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3LongFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3ShortFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3SocialFragment
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

class AccountsTest : AppTest() {
    /**
     * The login button lives inside the logged-out profile view, so the click waits until that
     * view is visible. Both the root and the activity it launched are returned so that callers can
     * later check that each of them finishes.
     */
    private fun openLogin(): Pair<RootActivity, Activity> {
        val root = launch(RootActivity::class.java)
        awaitUntil { root.findViewById<View>(R.id.profile_not_logged_view)?.visibility == View.VISIBLE }
        root.click(R.id.profile_login_btn)
        return root to launchStarted(root)
    }

    /**
     * Runs the click, then takes the next intent from the activity's shadow queue and checks its
     * target class. Taking the intent removes it from the queue, so consecutive calls each check a
     * separate launch. The intent is returned so that callers can read its extras.
     */
    private fun opens(from: Activity, type: Class<*>, click: () -> Unit): Intent {
        click()
        return shadowOf(from).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }
    }

    /**
     * `hasLoginButton` is false for the social fragment, which has an inline form instead of a
     * button to the login screen. The terms text is split into its clickable spans, each keyed by
     * the words it covers. `getValue` then throws, failing the test, if the TOS or privacy words
     * are not a link. Each link must open the policy screen with the matching `policyType` extra.
     */
    private fun checkLanding(host: Activity, hasLoginButton: Boolean) {
        if (hasLoginButton) opens(host, LoginV3Activity::class.java) { host.click(R.id.view_login_button) }
        opens(host, SignupV3Activity::class.java) { host.click(R.id.view_login_signup_button) }
        val terms = host.findViewById<TextView>(R.id.view_login_terms_of_service)
        val text = terms.text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).associateBy { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) }
        for ((word, type) in listOf(Languages.getProfileV3LinksTos() to "TOS", Languages.getProfileV3LinksPrivacy() to "PRIVACY"))
            assertEquals(type, opens(host, RootPrivacyV3Activity::class.java) { spans.getValue(word).onClick(terms) }.getStringExtra("policyType"))
    }

    /**
     * `commitNow` attaches the fragment synchronously, so its views can be found as soon as this
     * returns.
     */
    private fun host(fragment: Fragment) = launch(FragmentActivity::class.java).apply {
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /**
     * The email field id is passed in because the social fragment uses `view_login_edit` rather
     * than the login screen's field. The first two cases are refused locally, so their toasts are
     * asserted at once. The third case is well-formed but has the wrong password, so only the
     * server can refuse it and the test has to wait. Afterwards the screen must still be open and
     * nobody logged in.
     */
    private fun checkLoginRefusals(a: Activity, emailId: Int, email: String) {
        for ((mail, password, toast) in listOf(Triple("user@example", "password1", Languages.getLoginV3InvalidEmailError()),
                Triple(email, "short1", Languages.getLoginV3PasswordLengthError(8)))) {
            a.enter(emailId, mail); a.enter(R.id.view_login_password_edit, password); a.click(R.id.view_login_button)
            assertEquals(toast, lastToast())
        }
        a.enter(emailId, email); a.enter(R.id.view_login_password_edit, "password2"); a.click(R.id.view_login_button)
        awaitUntil { lastToast() == "Wrong e-mail or password" }
        assertFalse(a.isFinishing || selectorStore.isLoggedIn)
    }

    @Test
    fun signUpCreatesTheAccountAndLogsIn() {
        val login = recreate(openLogin().second as ProfileLoginV3Activity)
        login.click(R.id.view_login_signup_button)
        val signup = recreate(launchStarted(login) as SignupV3Activity)
        val email = Backend.uniqueEmail()
        signup.enter(R.id.view_signup_email_edit, email)
        signup.enter(R.id.view_signup_password_edit, "password1")
        signup.click(R.id.view_signup_terms_checkbox)
        signup.click(R.id.view_signup_button)
        // A successful sign-up must close both the signup screen and the login landing beneath it.
        awaitUntil { signup.isFinishing && login.isFinishing }
        assertEquals(email, selectorStore.user.email)
    }

    @Test
    fun signUpRefusals() {
        val signup = launch(SignupV3Activity::class.java)
        // `taken` is already registered, so after the first row only the server could refuse it.
        // Each row fixes the previous row's problem and adds a new one: email format, then
        // whitespace, a colon, length, and finally the unchecked terms box. This order is the
        // order in which the checks must run.
        val taken = register()
        val box = signup.findViewById<CheckBox>(R.id.view_signup_terms_checkbox)
        for ((email, password, toast) in listOf(Triple("user@example", "password1", Languages.getLoginV3InvalidEmailError()),
                Triple(taken, "pass word1", Languages.getLoginV3WhitespacesError()),
                Triple(taken, "pass:word1", Languages.getLoginV3WhitespacesError()),
                Triple(taken, "short1", Languages.getLoginV3PasswordLengthError(8)),
                Triple(taken, "password1", Languages.getLoginV3MustAgreeWithTerms()))) {
            signup.enter(R.id.view_signup_email_edit, email); signup.enter(R.id.view_signup_password_edit, password)
            signup.click(R.id.view_signup_button)
            assertEquals(toast, lastToast())
            // A password containing a space or a colon must also be wiped from its field, not
            // merely refused.
            if (':' in password || ' ' in password) assertEquals("", signup.findViewById<EditText>(R.id.view_signup_password_edit).text.toString())
        }
        // With the box checked and a valid password, the only remaining fault is the taken email,
        // which the server reports asynchronously.
        box.isChecked = true; signup.enter(R.id.view_signup_password_edit, "password1"); signup.click(R.id.view_signup_button)
        awaitUntil { lastToast() == "An account already exists for this e-mail address" }
        assertFalse(signup.isFinishing || selectorStore.isLoggedIn)
    }

    @Test
    fun logInFromTheProfile() {
        val email = register()
        val (root, landing) = openLogin()
        landing.click(R.id.view_login_button)
        val login = recreate(launchStarted(landing) as LoginV3Activity)
        login.enter(R.id.view_login_email_edit, email); login.enter(R.id.view_login_password_edit, "password1")
        login.click(R.id.view_login_button)
        // Logging in must finish both the login screen and the landing that opened it; only then
        // does the root profile switch to its logged-in view.
        awaitUntil { login.isFinishing && landing.isFinishing }
        awaitUntil { root.findViewById<View>(R.id.profile_logged_view).visibility == View.VISIBLE }
    }

    @Test
    fun logInRefusalsAndPrefill() {
        // After signing up and logging out, the login screen must prefill the last used email.
        val email = signUp()
        ClassicUserAuthenticationManager.doLogout()
        awaitUntil { !selectorStore.isLoggedIn }
        val login = launch(LoginV3Activity::class.java)
        assertEquals(email, login.findViewById<EditText>(R.id.view_login_email_edit).text.toString())
        checkLoginRefusals(login, R.id.view_login_email_edit, email)
    }

    @Test
    fun socialFragmentLogsInInline() {
        val email = register()
        // Logging in through the social fragment happens inside the hosted activity, with no other
        // screen opened. After the refusals the correct email is still in the field, so only the
        // password is typed again.
        val a = host(LoginV3SocialFragment().newInstance("100", false))
        checkLoginRefusals(a, R.id.view_login_edit, email)
        a.enter(R.id.view_login_password_edit, "password1"); a.click(R.id.view_login_button)
        awaitUntil { selectorStore.isLoggedIn }
        assertEquals(email, selectorStore.user.email)
    }

    @Test
    fun landingFragmentsOpenTheirScreens() {
        val login = openLogin().second as ProfileLoginV3Activity
        // The landing activity holds exactly one fragment, the long variant, and shows its close
        // cross.
        assertTrue((login.supportFragmentManager.fragments.single()) is LoginV3LongFragment)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.view_login_cross).visibility)
        checkLanding(login, true)
        checkLanding(host(LoginV3ShortFragment().newInstance("100", false)), true)
        checkLanding(host(LoginV3SocialFragment().newInstance("100", false)), false)
        // Both flag combinations must hide the cross. When `closeApp` is true, pressing back must
        // finish the screen.
        for ((mandatory, closeApp) in listOf(true to false, false to true)) {
            ProfileLoginV3Activity().startActivity(login, "100", mandatory, closeApp)
            val locked = launchStarted(login)
            assertEquals(View.GONE, locked.findViewById<View>(R.id.view_login_cross).visibility)
            if (closeApp) { locked.onBackPressed(); assertTrue(locked.isFinishing) }
        }
        // Signing up while the landing is open must close it.
        signUp()
        awaitUntil { login.isFinishing }
    }

    @Test
    fun logOutFromTheProfile() {
        signUp()
        // The token is captured before logout so the test can then confirm that the backend
        // rejects it with 401.
        val token = GBApiUserHelper.getSessionToken()
        val root = launch(RootActivity::class.java)
        val logged = root.findViewById<View>(R.id.profile_logged_view)
        awaitUntil { logged.visibility == View.VISIBLE }
        val cells = logged.findViewById<LinearLayout>(R.id.profile_buttons_container)
        // The logout row is the last cell in the profile button list; confirming the dialog with
        // its positive button logs out.
        cells.getChildAt(cells.childCount - 1).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitUntil { root.findViewById<View>(R.id.profile_not_logged_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, logged.visibility)
        assertEquals(401, api("GET", "/users/me", token))
    }

    @Test
    fun sessionKeptAcrossRestart() {
        val email = signUp()
        val token = GBApiUserHelper.getSessionToken()
        // The rename goes straight to the server, so the locally held user keeps the old name
        // until it is fetched again.
        assertEquals(200, api("PUT", "/users/me", token, """{"displayName":"Renamed"}"""))
        // The session preferences are copied before `reset` and written back after it. The `as
        // String` cast throws if any stored value is not a string.
        val saved = GBApiUserHelper.getSessionPreferences().all
        ClassicUserAuthenticationManager.reset()
        awaitUntil { !selectorStore.isLoggedIn }
        GBApiUserHelper.getSessionPreferences().edit().apply { saved.forEach { (k, v) -> putString(k, v as String) } }.commit()
        // Reloading from the cache must restore the same email. `getUserDetails` must then replace
        // the cached display name with the server's renamed one.
        ClassicUserAuthenticationManager.loadUserFromCache()
        awaitUntil { selectorStore.isLoggedIn }
        assertEquals(email, selectorStore.user.email)
        ClassicUserAuthenticationManager.getUserDetails()
        awaitUntil { selectorStore.user.displayName == "Renamed" }
    }

    @Test
    fun policyScreenShowsTheBackendText() {
        val host = launch(FragmentActivity::class.java)
        RootPrivacyV3Activity().startActivity(host, RootPrivacyV3Activity.PolicyV3FragmentType.PRIVACY, false, true)
        val policy = launchStarted(host)
        val text = policy.findViewById<TextView>(R.id.privacy_text)
        // The expected text is read from the stub server's own data file, so the assertion follows
        // whatever that file holds.
        val backendText = JSONObject(File("stubs/server/data.json").readText()).getJSONObject("policies").getString("privacy")
        awaitUntil { text.text.toString() == backendText }
    }
}
