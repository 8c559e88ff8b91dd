/*
 * Tests the forgotten-password request, the emailed reset link and the new-password form. The
 * request is made either through the forgot-password screen or directly through the API.
 * `Backend.server.lastResetLink` then supplies the link that was sent. `openLink` hands that link
 * to a fresh root activity as a VIEW intent; the root must finish and start a second root that
 * shows only the change-password fragment. `submit` fills both password fields and presses the
 * change button. That form's local refusals are asserted at once, while refusals of the link
 * itself arrive only after the server answers.
 */
package com.obvizo.v2

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.TextView
import com.obvizo.livebold.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement.selectorStore
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginChangePasswordV3Fragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginForgotPasswordV3Fragment
import com.obvizo.v2.core.data.languages.Languages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PasswordTest : AppTest() {
    /** Hands the link to the app as the system would; the new root activity shows the new-password screen. */
    private fun openLink(link: String): Activity {
        val viewer = launch(RootActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        assertTrue(viewer.isFinishing)
        // The started activity is cast to `RootActivity`; any other class makes the test fail with
        // a cast error.
        return launchStarted(viewer).also {
            assertTrue((it as RootActivity).supportFragmentManager.fragments.single() is LoginChangePasswordV3Fragment)
        }
    }

    /**
     * `confirm` defaults to `password`, so a single argument gives a matching pair, and only the
     * mismatch case passes two values.
     */
    private fun Activity.submit(password: String, confirm: String = password) {
        enter(R.id.view_password_edit, password); enter(R.id.view_confirm_password_edit, confirm); click(R.id.view_btn_change_pass)
    }

    @Test
    fun forgottenPasswordMailsAResetLink() {
        val email = register()
        val login = launch(LoginV3Activity::class.java)
        login.click(R.id.view_forgot_pass_button)
        val forgot = recreate(launchStarted(login) as LoginForgotPasswordV3Activity)
        // On this screen the send button text is white, whereas the reset screen below expects a
        // blue-text button.
        assertEquals(Color.WHITE, forgot.findViewById<TextView>(R.id.view_btn_send).currentTextColor)
        forgot.enter(R.id.view_email_edit, "user@example"); forgot.click(R.id.view_btn_send)
        assertEquals(Languages.getLoginV3InvalidEmailError(), lastToast())
        // A fresh unique email has never been registered, so the server refuses it and the screen
        // must stay open.
        forgot.enter(R.id.view_email_edit, Backend.uniqueEmail()); forgot.click(R.id.view_btn_send)
        awaitUntil { lastToast() == "No account uses this e-mail address" }
        assertFalse(forgot.isFinishing)
        // The form made again in the same screen sends the link; the removed one no longer answers.
        forgot.supportFragmentManager.beginTransaction().replace(R.id.view_fragment_container, LoginForgotPasswordV3Fragment()).commitNow()
        forgot.enter(R.id.view_email_edit, email); forgot.click(R.id.view_btn_send)
        awaitUntil { forgot.isFinishing }
        // The link must use the `gbapp` scheme, carry a numeric user id prefixed with `u`, and end
        // in a non-empty `jwt` containing no ampersand.
        assertTrue(Backend.server.lastResetLink(email).matches(Regex("gbapp://action=resetPassword&userId=u\\d+&jwt=[^&]+")))
    }

    @Test
    fun resetPasswordFromTheLink() {
        val email = register()
        assertEquals(200, api("POST", "/password/forgot", body = """{"email":"$email"}"""))
        val link = Backend.server.lastResetLink(email)
        val reset = openLink(link)
        assertEquals(Color.parseColor("#1E5AA8"), reset.findViewById<TextView>(R.id.view_btn_change_pass).currentTextColor)
        reset.submit("newpassword1")
        awaitUntil { reset.isFinishing }
        // The old password being refused while the new one logs in proves that the reset changed
        // the stored password.
        ClassicUserAuthenticationManager.doLogin(email, "password1")
        awaitUntil { lastToast() == "Wrong e-mail or password" }
        ClassicUserAuthenticationManager.doLogin(email, "newpassword1")
        awaitUntil { selectorStore.isLoggedIn }
        ClassicUserAuthenticationManager.doLogout()
        awaitUntil { !selectorStore.isLoggedIn }
        // Opening the same link a second time must be refused after submit, so each reset link
        // works only once.
        val again = openLink(link)
        again.submit("newpassword2")
        awaitUntil { lastToast() == "This reset link is invalid or was already used" }
        assertFalse(again.isFinishing)
    }

    @Test
    fun newPasswordFormRefusals() {
        // The token is deliberately bad, but the form still runs its local checks first. The rows
        // cover mismatch, length and whitespace in turn. Only a locally valid submit reaches the
        // server, which then rejects the link.
        val reset = openLink("gbapp://action=resetPassword&userId=u1&jwt=wrong")
        for ((password, confirm, toast) in listOf(Triple("newpassword1", "newpassword2", Languages.getLoginV3NotTheSame()),
                Triple("short1", "short1", Languages.getLoginV3PasswordLengthError(8)),
                Triple("new password1", "new password1", Languages.getLoginV3WhitespacesError()))) {
            reset.submit(password, confirm)
            assertEquals(toast, lastToast())
        }
        reset.submit("newpassword1")
        awaitUntil { lastToast() == "This reset link is invalid or was already used" }
        assertFalse(reset.isFinishing)
    }
}
