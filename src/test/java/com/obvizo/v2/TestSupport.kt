package com.obvizo.v2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.obvizo.stub.server.StubBackend
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The stub backend, started once per test JVM on the port the settings name. */
object Backend {
    /**
     * Lazy, so the first access starts the server; every test class in the JVM then shares it.
     */
    val server: StubBackend by lazy {
        StubBackend(Uri.parse(Settings.getGbsettingsApiUrl()).port, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME).apply { start() }
    }
    private var next = 0
    /**
     * The counter keeps addresses unique when two calls read the same nanoTime.
     */
    fun uniqueEmail() = "user${System.nanoTime()}${next++}@example.com"
}

/** Runs the main looper until [condition] holds: background requests post their results to it. */
fun awaitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Runs the tasks posted to the main looper, where background results arrive.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // Fails with an IllegalStateException after 10 seconds.
        check(System.currentTimeMillis() < end) { "condition not reached" }
        // Leaves time for background threads to progress between checks.
        Thread.sleep(10)
    }
}

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** Calls the backend directly (as another client would) and returns the HTTP status. */
fun api(method: String, path: String, token: String? = null, body: String? = null): Int =
    (URL(Settings.getGbsettingsApiUrl() + path).openConnection() as HttpURLConnection).run {
        requestMethod = method
        token?.let { setRequestProperty("Authorization", "Bearer $it") }
        // doOutput must be set before the body is written; reading responseCode sends the request
        // and returns error statuses rather than throwing.
        body?.let { doOutput = true; outputStream.use { out -> out.write(it.toByteArray()) } }
        responseCode
    }

fun Activity.enter(id: Int, text: String) = findViewById<EditText>(id).setText(text)
fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/** A test of the app: the backend runs, the user store starts logged out, the test's activities are closed after it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startApp() {
        Backend.server
        // Each test starts only once the store reports logged out.
        awaitUntil { UserV3StoreManagement.selectorStore.isLoggedIn == false }
    }

    @After
    fun closeActivities() {
        // Newest first; runCatching keeps one failing controller from stopping the others from
        // closing.
        controllers.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get()

    /** Creates the activity that [from] last started, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun launchStarted(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        // Needs an explicit intent; an intent with no component fails here.
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Recreates [activity] as a rotation would, checks that it shows one screen only, and returns the new instance. */
    @Suppress("UNCHECKED_CAST")
    fun <T : FragmentActivity> recreate(activity: T): T = (controllers.first { it.get() === activity }.recreate().get() as T).also {
        assertEquals(1, it.supportFragmentManager.fragments.size)
    }

    /** Signs up a new account through the app and waits until the store holds it. */
    fun signUp(email: String = Backend.uniqueEmail(), password: String = "password1"): String {
        ClassicUserAuthenticationManager.doCreate("", email, password, true)
        awaitUntil { UserV3StoreManagement.selectorStore.isLoggedIn == true }
        return email
    }

    /** Creates an account (password "password1") on the backend only: the app stays logged out. */
    fun register(email: String = Backend.uniqueEmail()) = email.also {
        // The status is not checked here.
        api("POST", "/users/register", body = """{"email":"$it","password":"password1","acceptedTerms":true}""")
    }
}
