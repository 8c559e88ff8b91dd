/*
 * Shows one section's push history as a paged list, with a collapsed navbar, pull-to-refresh and
 * load-more. Views are built in onCreateView and onViewCreated, and the first page is then
 * requested from DataManager. DataManager answers through pushsRetrieved or pushsNotRetrieved.
 * Each answer ends the swipe layout's refresh or load-more state, updates mPushsList and switches
 * between the recycler and the empty screen. mPage carries the next page number between these
 * calls.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.classicV3.core.users.push.adapter.PushListV3Adapter
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate

import kotlinx.android.synthetic.main.push_list_v3_fragment.*

class PushListV3Fragment : SimpleNavbarFragment(), SwipeRefreshLayout.Callbacks, IDataManager.PushsListener {

    companion object {
        /**
         * Stores the section id in the arguments bundle under the "sectionId" key.
         */
        fun newInstance(sectionId: String): PushListV3Fragment {
            val fragment = PushListV3Fragment()

            val args = Bundle()
            args.putString("sectionId", sectionId)
            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var mPushListAdapter: PushListV3Adapter
    private val LAYOUT_ID = R.layout.push_list_v3_fragment

    // Next page to request from getPushs. It starts at 1, onRefresh sets it back to 1, and each
    // successful reply replaces it with the reply's nextPage, where -1 means no more pages.
    private var mPage: Int = 1
    // Every push loaded so far. It is the list given to the adapter, and its size decides whether
    // the empty screen shows.
    private val mPushsList: MutableList<GBPush> = ArrayList()

    init {
        recoverBundle(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        // Inflates the layout into the base class's contentView and attaches it there, while the
        // view returned is still the one from super.
        inflater.inflate(LAYOUT_ID, contentView, true)

        setupNavbar()

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipe_layout.setBackgroundColor(Settings.getGbsettingsSectionsPushListbackgroundcolor(mSectionId))
        swipe_layout.initUI(mSectionId, CategoryTemplate.NONE,
            NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor(), true)
        initEmptyListView()
        swipe_layout.setCallbacks(this)

        val configs = GBBaseAdapterConfigs.Builder()
            .apply { setLayoutManagerOrientation(LinearLayoutManager.VERTICAL) }
            .build()

        mPushListAdapter = PushListV3Adapter(requireContext(), configs, mSectionId)
        push_recycler_view.setGBAdapter(mPushListAdapter)
        attachNavbarToScroll(push_recycler_view)
        // The top padding equals the collapsed navbar height, matching isNavbarCollapsed returning
        // true, so the first row starts below the navbar.
        push_recycler_view.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0)

        // The first load is not a load-more and may use the cache.
        loadPushs(false, true)
    }

    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    private fun setupNavbar() {
        showBackButton(false)
        showMenuButton(false)
        showHomeButton(false)

        mNavbar.removeRightButtons()
        mNavbar.setTitle(Languages.getProfileV3LinksPush(), true)

        val backButton = CommonNavbarButton.createBackButton(context, mSectionId)
        mNavbar.addLeftButton(backButton) {
            activity?.finish()
        }

        // The back button is always added, but the settings button is added only when the section
        // allows scheduled pushes to be shown.
        if (!Settings.getGbsettingsSectionsDisplayscheduledpush(mSectionId))
            return

        val settingButton = CommonNavbarButton.createSettingsFilledButton(context, mSectionId)
        settingButton.setContentDescription(Languages.getAccessibilityProfileV3PushSettingsOpen())

        mNavbar.addRightButton(settingButton) {
            PushSettingsV3Activity.startActivity(requireContext(), mSectionId)
        }
    }

    private fun initEmptyListView() {
        empty_push_list_list.setBackgroundColor(Settings.getGbsettingsSectionsPushEmptyScreensListBackgroundColor(mSectionId))

        push_empty_icon.setImageBitmap(UiUtils.generateSettingsImageBitmap(Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId).image, Settings.getGbsettingsSectionsPushEmptyScreenNoPushIcon(mSectionId).color))
        push_empty_title.setGBSettingsFont(Settings.getGbsettingsSectionsPushEmptyScreenTitlefont(mSectionId))
        push_empty_title.text = Languages.getProfileV3PushHistoryEmpty()
    }

    // Chooses whether to clear or keep the list. A refresh clears it and then adds the new page. A
    // load-more keeps it and appends. If neither is running, the list is cleared unless the
    // container says it is a load-more.
    override fun pushsRetrieved(pushsContainer: IDataManager.PushsContainer?) {
        if (swipe_layout.isRefreshing) {
            swipe_layout.isRefreshing = false
            mPushsList.clear()
        } else if (swipe_layout.isLoadingMore) {
            swipe_layout.isLoadingMore = false
        } else if (!pushsContainer!!.isLoadMore) {
            mPushsList.clear()
        }

        // For example, a nextPage of 3 makes the next onLoadMore request page 3, while -1 turns
        // load-more off.
        mPage = pushsContainer!!.nextPage
        swipe_layout.setLoadMoreEnabled(mPage != -1)

        mPushsList.addAll(pushsContainer.pushs)

        // The whole accumulated list is passed to the adapter each time, not just the new page.
        mPushListAdapter.addListData(mPushsList, true)
        refreshListViews()
    }

    // A failed load only stops the spinner that is running. The loaded list is kept and the views
    // are refreshed.
    override fun pushsNotRetrieved() {
        if (swipe_layout.isRefreshing) {
            swipe_layout.isRefreshing = false
        } else if (swipe_layout.isLoadingMore) {
            swipe_layout.isLoadingMore = false
        }

        refreshListViews()
    }

    private fun refreshListViews() {
        val hasContent = mPushsList.size > 0
        if (!hasContent) {
            empty_push_scroll_view.visibility = View.VISIBLE
            push_recycler_view.visibility = View.GONE
            // Points the swipe layout at whichever view is visible.
            swipe_layout.setTarget(empty_push_scroll_view)
        } else {
            empty_push_scroll_view.visibility = View.GONE
            push_recycler_view.visibility = View.VISIBLE
            swipe_layout.setTarget(push_recycler_view)
        }
    }

    private fun loadPushs(loadMore: Boolean, useCache: Boolean) {
        DataManager.instance().getPushs(this, mSectionId, mPage, loadMore, useCache, true, true)
    }

    // Load-more skips the cache and asks for the page currently held in mPage.
    override fun onLoadMore() {
        loadPushs(true, false)
    }

    // Logs a refresh event and restarts at page 1 without the cache. Because isRefreshing is still
    // set, pushsRetrieved then clears the old list.
    override fun onRefresh() {
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId))
        mPage = 1
        loadPushs(false, false)
    }
}
