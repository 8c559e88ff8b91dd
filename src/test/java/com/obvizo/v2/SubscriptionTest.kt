/*
 * Tests the subscription landing page, restoring from the profile, and buying from the landing
 * page. Each test finds profile cells by title inside whichever profile view matches the store's
 * login state. It opens the landing page through launchStarted and waits with awaitUntil for
 * cards, dialogs and the subscribed label. Purchases and restores go through
 * StoreBilling.instance(). Once setPaidForTest marks the yearly product paid, launchPurchase
 * answers onPurchased and queryOwnedPurchases lists that product.
 */
package com.obvizo.v2

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.billing.StoreBilling
import com.obvizo.livebold.R
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListCell
import com.obvizo.v2.core.common.activities.InternalBrowserActivity
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.appinfo.models.GBAppInfo
import com.obvizo.v2.core.data.appinfo.models.GBAppInfoProduct
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoState
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

// The billing stand-in keeps paid products for the whole JVM: restore (nothing, then yearly) runs before buy.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SubscriptionTest : AppTest() {
    /**
     * The product id that a test marks paid; after a restore or a purchase it must be the user's
     * only subscription.
     */
    private val yearly = "gb.premium.yearly"

    /**
     * Profile cells sit in either the logged-in or the logged-out view, picked by the store's
     * current login state.
     */
    private fun profileView(root: Activity): View = root.findViewById(
        if (UserV3StoreManagement.selectorStore.isLoggedIn == true) R.id.profile_logged_view else R.id.profile_not_logged_view)

    /**
     * Null when no profile cell has this title; the tests use that to check that a cell has gone.
     */
    private fun cell(root: Activity, title: String): View? =
        profileView(root).findViewById<ViewGroup>(R.id.profile_buttons_container).let { c ->
            (0 until c.childCount).map { c.getChildAt(it) }.firstOrNull {
                it is ProfileListCell && it.findViewById<TextView>(R.id.profile_cell_title).text.toString() == title
            }
        }

    private fun openLandingPage(root: Activity): Activity {
        cell(root, Languages.getProfileV3LinksSubscribe())!!.performClick()
        return launchStarted(root)
    }

    /**
     * Returns the cards present as children once at least one has appeared, which is not
     * necessarily every adapter item.
     */
    private fun cards(page: Activity): List<ProductSubscriptionView> {
        val list = page.findViewById<ViewGroup>(R.id.subscriptions_recycler_view)
        awaitUntil { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) as ProductSubscriptionView }
    }

    private fun links(page: Activity): List<TextView> =
        page.findViewById<ViewGroup>(R.id.subscription_footer_links_container).let { c ->
            (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<TextView>()
        }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun text(a: Activity, id: Int) = text(a.window.decorView, id)

    /**
     * The message of the latest alert dialog, or null if none was shown.
     */
    private fun dialogMessage(): String? =
        ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    private fun isSubscribedShown(root: Activity) =
        profileView(root).findViewById<View>(R.id.view_subscribed_label).visibility == View.VISIBLE

    @Test
    fun a_landingPageShowsProductsAndLinks() {
        // Logged in first, so the footer also offers Log out.
        signUp()
        val root = launch(RootActivity::class.java)
        val page = openLandingPage(root)
        assertEquals("Go premium", text(page, R.id.subscription_header_title))
        assertTrue(text(page, R.id.subscription_header_description).startsWith("Read every article"))
        val cards = cards(page)
        assertEquals(listOf("Monthly", "Yearly"), cards.map { text(it, R.id.view_title) })
        assertEquals("Subscribe for a year", text(cards[1], R.id.view_action_button))
        val list = page.findViewById<ViewGroup>(R.id.subscriptions_recycler_view) as RecyclerView
        assertEquals(LinearLayoutManager.VERTICAL, (list.layoutManager as LinearLayoutManager).orientation)
        val card = cards[0].findViewById<View>(R.id.view_product_container).background as GradientDrawable
        // Corners of 6 dp, compared with 0.5 px tolerance on the converted value.
        assertEquals(UiUtils.convertDpToPixel(6).toFloat(), card.cornerRadius, 0.5f)
        assertEquals(R.drawable.shadow_rounded,
            shadowOf(cards[0].findViewById<View>(R.id.view_container).background).createdFromResId)

        assertEquals(Languages.getIAPSubscriptionConditions(), text(page, R.id.subscription_footer_title))
        assertTrue(text(page, R.id.subscription_footer_terms).startsWith("Payment is charged"))
        assertEquals(listOf("Terms of use", "Privacy policy", "Log out"), links(page).map { it.text.toString() })
        links(page)[0].performClick()
        val browser = shadowOf(page).nextStartedActivity
        assertEquals(InternalBrowserActivity::class.java.name, browser.component!!.className)
        // The terms link opens the API url plus "/terms" in the in-app browser.
        assertEquals(Settings.getGbsettingsApiUrl() + "/terms", browser.getStringExtra("url"))
        // Log out logs the user out, and the footer then drops that link.
        links(page)[2].performClick()
        awaitUntil { UserV3StoreManagement.selectorStore.isLoggedIn == false }
        assertEquals(listOf("Terms of use", "Privacy policy"), links(page).map { it.text.toString() })
        // Buying while logged out sends the user to login.
        cards[0].findViewById<View>(R.id.view_action_button).performClick()
        assertEquals(ProfileLoginV3Activity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        page.findViewById<View>(R.id.landing_page_close_icon).performClick()
        assertTrue(page.isFinishing)

        // From three products the cards scroll sideways, each 90% of the screen wide.
        val appInfo = ClassicAppInfoStoreManagement.selectorStore
        // A copy of the products with a third entry added. The app info store is swapped for one
        // that holds the copy, and the finally puts the old store back for the later tests.
        val products = appInfo.stateData.appInfo.products.toMutableMap()
        products["gb.premium.weekly"] = GBAppInfoProduct("monthly")
        ClassicAppInfoStoreManagement.selectorStore =
            ClassicAppInfoStoreSelector(ClassicAppInfoState(GBAppInfo("contact@example.com", true, products)))
        try {
            val wide = openLandingPage(root)
            val horizontal = wide.findViewById<ViewGroup>(R.id.subscriptions_recycler_view) as RecyclerView
            cards(wide)
            assertEquals(LinearLayoutManager.HORIZONTAL, (horizontal.layoutManager as LinearLayoutManager).orientation)
            assertEquals(3, horizontal.adapter!!.itemCount)
            // 90% of the screen width, truncated: a screen 1080 px wide gives 972.
            assertEquals((UiUtils.getScreenDimensions(wide).x * 0.9).toInt(),
                cards(wide)[0].findViewById<View>(R.id.view_container).layoutParams.width)
        } finally {
            ClassicAppInfoStoreManagement.selectorStore = appInfo
        }
    }

    @Test
    fun b_restoreFromProfile() {
        // Launched logged out, since AppTest starts each test with no user.
        val root = launch(RootActivity::class.java)
        val restore = Languages.getProfileV3LinksRestore()
        cell(root, restore)!!.performClick()
        // With nothing paid in StoreBilling, restore answers with the nothing-to-restore message
        // even while logged out.
        assertEquals(Languages.getIAPRestoreNothing(), dialogMessage())

        // Once yearly is paid, a restore by a logged-out user sends them to login instead.
        StoreBilling.instance().setPaidForTest(yearly)
        cell(root, restore)!!.performClick()
        assertEquals(ProfileLoginV3Activity::class.java.name, shadowOf(root).nextStartedActivity.component!!.className)

        signUp()
        // The profile was shown logged out, so the wait covers its switch to the logged-in view.
        awaitUntil { root.findViewById<View>(R.id.profile_logged_view).visibility == View.VISIBLE }
        cell(root, restore)!!.performClick()
        // This restore succeeds: the success dialog, then the subscribed label, yearly as the only
        // subscription, and no restore cell.
        awaitUntil { dialogMessage() == Languages.getIAPRestoreSuccess() }
        awaitUntil { isSubscribedShown(root) }
        assertEquals(listOf(yearly), UserV3StoreManagement.selectorStore.userSubscriptions)
        assertNull(cell(root, restore))
    }

    @Test
    fun c_buyFromLandingPage() {
        signUp()
        val root = launch(RootActivity::class.java)
        val page = openLandingPage(root)
        // Card 0 is Monthly, which is never paid, so launchPurchase answers onNotPaid and the page
        // stays open.
        cards(page)[0].findViewById<View>(R.id.view_action_button).performClick()
        assertEquals(Languages.getIAPPurchaseNotPaid(), dialogMessage())
        assertFalse(page.isFinishing)

        // Paying yearly again only gives it a new token; StoreBilling keeps one entry per product,
        // so owned purchases still list it once.
        StoreBilling.instance().setPaidForTest(yearly)
        // Card 1 is Yearly: the purchase succeeds, the page closes, and the profile drops its
        // subscribe cell.
        cards(page)[1].findViewById<View>(R.id.view_action_button).performClick()
        awaitUntil { page.isFinishing }
        awaitUntil { isSubscribedShown(root) }
        assertEquals(listOf(yearly), UserV3StoreManagement.selectorStore.userSubscriptions)
        assertNull(cell(root, Languages.getProfileV3LinksSubscribe()))
    }
}
