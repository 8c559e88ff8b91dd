/*
 * Robolectric tests of the push screens reached from the profile's "Notifications" cell: the
 * history list (paging, pull to refresh, links, empty view), the logged-out redirect, the screen
 * shown while notifications are off, and the push settings. Expected messages, dates and links
 * come from the pushes array of stubs/server/data.json, so the list must show those pushes in file
 * order. Each screen is reached by clicking in the one before and then building the started
 * activity with launchStarted. Every wait runs the main looper through awaitUntil.
 */
package com.obvizo.v2

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.text.format.DateUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.livebold.R
import com.obvizo.stub.server.StubBackend
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListCell
import com.obvizo.v2.classicV3.core.users.push.activities.PushListV3Activity
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.classicV3.core.users.push.fragments.PushDisabledV3Fragment
import com.obvizo.v2.classicV3.core.users.push.fragments.PushListV3Fragment
import com.obvizo.v2.classicV3.core.users.push.views.PushListV3Cell
import com.obvizo.v2.classicV3.core.users.push.views.PushSettingsV3Cell
import com.obvizo.v2.core.common.activities.InternalBrowserActivity
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout
import com.obvizo.v2.data.Settings
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Instant

class PushTest : AppTest() {
    private val data = File("stubs/server/data.json").readText()
    private val pushes = JSONObject(data).getJSONArray("pushes").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Walks a view and all its descendants depth first, parent before children, lazily, so first()
     * stops at the first match.
     */
    private fun View.all(): Sequence<View> = sequenceOf(this) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).all() } } ?: emptySequence())
    private fun Activity.all() = window.decorView.all()
    private fun Activity.navButton(match: (CommonNavbarButton) -> Boolean) = all().filterIsInstance<CommonNavbarButton>().first(match)

    /** Logs a new user in, shows the profile and clicks its push cell: returns the profile screen. */
    private fun clickProfilePushCell(): Activity {
        signUp()
        val root = launch(RootActivity::class.java)
        // The ?. yields null while the view is missing, so the wait goes on until the logged-in
        // profile is found and visible.
        awaitUntil { root.findViewById<View>(R.id.profile_logged_view)?.visibility == View.VISIBLE }
        root.all().filterIsInstance<ProfileListCell>()
            .first { it.findViewById<TextView>(R.id.profile_cell_title).text.toString() == "Notifications" }.performClick()
        return root
    }

    /**
     * Under Robolectric the push cell only records an intent, so the history screen is built from
     * that intent.
     */
    private fun openHistory() = launchStarted(clickProfilePushCell())
    private fun Activity.recycler() = findViewById<RecyclerView>(R.id.push_recycler_view)
    private fun Activity.swipe() = findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
    /**
     * The first page holds 10 pushes; historyPagesLoadMoreAndRefresh then sees 20, then 25.
     */
    private fun Activity.awaitPage1() = awaitUntil { recycler()?.adapter?.itemCount == 10 }

    /**
     * scrollToPosition only requests a layout; measuring and laying out at the current bounds runs
     * that pass now, so the holder at i is bound before anyone looks it up.
     */
    private fun RecyclerView.show(i: Int) {
        scrollToPosition(i)
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(left, top, right, bottom)
    }

    /**
     * The !! fails the test if position i got no view holder after show.
     */
    private fun RecyclerView.cell(i: Int) = show(i).let { findViewHolderForAdapterPosition(i)!!.itemView as PushListV3Cell }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Reads every item through cell, scrolling to each in turn, so the list ends at its last item.
     */
    private fun RecyclerView.messages() = (0 until adapter!!.itemCount).map { cell(it).text(R.id.tv_push_cell_title) }
    private fun expected(n: Int) = pushes.take(n).map { it.getString("message") }

    /**
     * Scrolls to the top, then drags down on the swipe layout at x 100, from y 50 to 400: a down,
     * two moves and an up.
     */
    private fun pull(a: Activity) {
        a.recycler().show(0)
        listOf(MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)
            .forEach { (action, y) -> a.swipe().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) }
        assertTrue(a.swipe().isRefreshing)
        awaitUntil { !a.swipe().isRefreshing }
    }

    @Test
    fun historyPagesLoadMoreAndRefresh() {
        val a = openHistory()
        val rv = a.recycler()
        a.awaitPage1()
        assertEquals(expected(10), rv.messages())
        // The date field is an ISO-8601 instant; the cell must show it in the device's date, year
        // and time format.
        val date = Instant.parse(pushes[0].getString("date")).toEpochMilli()
        assertEquals(DateUtils.formatDateTime(a, date, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME),
            rv.cell(0).text(R.id.tv_push_cell_date))
        // Each scroll far past the end loads one more page: 10 becomes 20, then 25. The wait also
        // needs loading to have ended, so that the next scroll does not land during a load.
        for (count in listOf(20, 25)) {
            rv.scrollBy(0, 100_000)
            awaitUntil { rv.adapter!!.itemCount == count && !a.swipe().isLoadingMore }
        }
        assertEquals(expected(25), rv.messages())
        // Goes back to the top so that the next scroll has room to move; with 25 loaded, reaching
        // the end must start no load.
        rv.show(0)
        rv.scrollBy(0, 100_000)
        assertFalse(a.swipe().isLoadingMore)
        // A refresh replaces the list with the first page only.
        pull(a)
        assertEquals(expected(10), rv.messages())
    }

    @Test
    fun openingAPushFollowsItsLink() {
        val a = openHistory()
        a.awaitPage1()
        // Finds a push's list position from its id in file order, which the list follows.
        fun click(id: String) = a.recycler().cell(pushes.indexOfFirst { it.getString("id") == id }).performClick()
        // nextStartedActivity is null when the click started nothing.
        fun open(id: String) = click(id).let { shadowOf(a).nextStartedActivity }
        // p1 names a section and an item, so it reopens RootActivity with both ids.
        open("p1").let {
            assertEquals(RootActivity::class.java.name, it.component!!.className)
            assertEquals("200", it.getStringExtra(RootActivity.EXTRA_SECTION_ID))
            assertEquals("a100", it.getStringExtra(RootActivity.EXTRA_ITEM_ID))
        }
        // p3 names only a section: the started screen shows that section's title from Settings and
        // carries no item id.
        click("p3")
        val section = launchStarted(a)
        assertTrue(section.all().any { (it as? TextView)?.text?.toString() == Settings.getGbsettingsSectionsTitle("300") })
        assertNull(section.intent.getStringExtra(RootActivity.EXTRA_ITEM_ID))
        // p4 carries a url, which opens in the in-app browser.
        open("p4").let {
            assertEquals(InternalBrowserActivity::class.java.name, it.component!!.className)
            assertEquals(pushes[3].getString("url"), it.getStringExtra(InternalBrowserActivity.EXTRA_URL))
        }
        assertNull(open("p5"))
    }

    @Test
    fun emptyHistoryShowsTheEmptyView() {
        // A copy of data.json with an empty pushes array, deleted when the JVM exits.
        val file = File.createTempFile("data", ".json").apply { writeText(JSONObject(data).put("pushes", JSONArray()).toString()); deleteOnExit() }
        // Stopped so that the empty server can use the same port the app's API url names.
        Backend.server.stop()
        val empty = StubBackend(Uri.parse(Settings.getGbsettingsApiUrl()).port, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME, file.path)
        // The finally brings the shared server back even when the wait or the pull fails, for the
        // checks below and for later tests.
        val a = try {
            empty.start()
            openHistory().also { a ->
                awaitUntil { a.findViewById<View>(R.id.empty_push_scroll_view).visibility == View.VISIBLE || a.recycler().adapter!!.itemCount > 0 }
                // A refresh on an empty history must keep the empty view.
                pull(a)
            }
        } finally {
            empty.stop()
            Backend.server.start()
        }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.empty_push_scroll_view).visibility)
        assertEquals(View.GONE, a.recycler().visibility)
        assertEquals("No notifications yet.", a.findViewById<View>(R.id.empty_push_list_list).text(R.id.push_empty_title))
        // Back on the real backend, a pull on the empty view brings the list back.
        ClassicUserAuthenticationManager.doLogout()
        // signUp waits for isLoggedIn == true, which would hold at once if the logout had not yet
        // reached the store.
        awaitUntil { UserV3StoreManagement.selectorStore.isLoggedIn == false }
        signUp()
        pull(a)
        assertEquals(View.VISIBLE, a.recycler().visibility)
        assertEquals(expected(10), a.recycler().messages())
    }

    @Test
    fun loggedOutUserIsSentToLogin() {
        // No user is logged in here, because AppTest waits for a logged-out store before each
        // test.
        val a = launch(PushListV3Activity::class.java, Intent(app, PushListV3Activity::class.java).putExtra(PushListV3Activity.EXTRA_SECTION_ID, "100"))
        assertEquals(ProfileLoginV3Activity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun disabledNotificationsShowTheirScreenUntilTurnedOn() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Set before the list screen is created, so it opens on the disabled fragment.
        notifications.setNotificationsEnabled(false)
        // Built with its own controller so the test can stop and restart it. launch is not used,
        // so nothing closes it after the test, and the last line destroys it.
        val controller = Robolectric.buildActivity(PushListV3Activity::class.java, shadowOf(clickProfilePushCell()).nextStartedActivity).setup()
        val a = controller.get()
        fun shown() = a.supportFragmentManager.findFragmentById(R.id.view_push_list_v3_container)
        assertTrue(shown() is PushDisabledV3Fragment)
        a.findViewById<View>(R.id.push_disabled_btn).performClick()
        val system = shadowOf(a).nextStartedActivity
        // The button opens the system notification settings page for this app's package.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", system.action)
        assertEquals(a.packageName, system.getStringExtra("android.provider.extra.APP_PACKAGE"))
        // Notifications are turned on while the screen is stopped; on return it must swap in the
        // list and load the first page.
        controller.pause().stop()
        notifications.setNotificationsEnabled(true)
        controller.restart().resume()
        a.awaitPage1()
        assertTrue(shown() is PushListV3Fragment)
        controller.pause().stop().destroy()
    }

    private fun openSettings(history: Activity): Activity {
        history.navButton { it.contentDescription == "Open the notification settings" }.performClick()
        return launchStarted(history)
    }

    private fun Activity.settingCells() = all().filterIsInstance<PushSettingsV3Cell>().toList()
    private fun PushSettingsV3Cell.switch() = findViewById<Switch>(R.id.push_settings_v3_switch)

    @Test
    fun pushSettingsLoadSaveReopenAndNeedNetwork() {
        val history = openHistory()
        // Recreated before the settings come (the backend held), the screen shows them once; the closed one takes no answer.
        val s = synchronized(Backend.server) { recreate(openSettings(history) as PushSettingsV3Activity) }
        awaitUntil { s.findViewById<View>(R.id.push_v3_settings_list).visibility == View.VISIBLE }
        val cells = s.settingCells()
        // A header row followed by five push topics, in this order.
        assertEquals(listOf("Agenda", "Concerts", "Events", "News", "Sports", "Culture"), cells.map { it.text(R.id.push_settings_v3_title) })
        // The header has no push id and, as checked below, no visible switch; every topic starts
        // switched on.
        assertEquals(listOf(null, "ps-401", "ps-300", "ps-200", "ps-201", "ps-202"), cells.map { it.mPushId })
        assertEquals(View.GONE, cells[0].switch().visibility)
        assertTrue(cells.drop(1).all { it.switch().isChecked })
        // Turns off Events (ps-300) and Sports (ps-201), cells 2 and 4.
        cells[2].switch().performClick()
        cells[4].switch().performClick()
        s.navButton { it.text.toString() == "Save" }.performClick()
        awaitUntil { s.isFinishing }
        val again = openSettings(history)
        awaitUntil { again.settingCells().size == 6 }
        // Reopened, Concerts to Culture read on, off, on, off, on, matching the two switches
        // turned off before saving.
        assertEquals(listOf(true, false, true, false, true), again.settingCells().drop(1).map { it.switch().isChecked })

        // With no active network, loading the settings must fail.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = openSettings(history)
        assertEquals("An error occurred.", lastToast())
        // Gives background work time to end, then idles the main looper once, so its results are
        // shown before the checks.
        Thread.sleep(500)
        awaitUntil { true }
        // Nothing loaded: the loader is hidden, there are no cells, and Save stays disabled.
        assertEquals(View.GONE, offline.findViewById<View>(R.id.push_v3_settings_loader).visibility)
        assertTrue(offline.settingCells().isEmpty())
        assertFalse(offline.navButton { it.text.toString() == "Save" }.isEnabled)
    }
}
