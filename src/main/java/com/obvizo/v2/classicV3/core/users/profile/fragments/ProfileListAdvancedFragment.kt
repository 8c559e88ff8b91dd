/*
 * Shows a profile screen under a collapsed navbar and switches between a logged-in view and a
 * not-logged-in view as the login state changes. onCreateView lets the base class build its view,
 * then inflates the profile layout into the base class's contentView. onViewCreated then colours
 * the scroll view for mSectionId, links the navbar to scrolling, and pushes the content below the
 * navbar. It also subscribes to the login selector, so manageProfileView runs for each emitted
 * value. Both profile views are initialised with the same section id.
 */
package com.obvizo.v2.classicV3.core.users.profile.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.data.Settings
import kotlinx.android.synthetic.main.profile_list_advanced.*

class ProfileListAdvancedFragment : SimpleNavbarFragment() {

    private val ID = R.layout.profile_list_advanced

    init {
        recoverBundle(arguments)
    }

    // Builds a separate fragment and stores sectionId in that fragment's bundle through
    // createBundle, passing -1 as the second argument. The fragment this is called on is left
    // unchanged.
    fun newInstance(sectionId: String): ProfileListAdvancedFragment {
        val fragment = ProfileListAdvancedFragment()
        fragment.createBundle(sectionId, -1)

        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)

        // Passing attachToRoot as true places the profile layout inside contentView. The view
        // returned to the system is still the one built by super.
        inflater.inflate(ID, contentView, true)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Color.WHITE is passed as the default colour for this section's list background.
        profile_scroll_view.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(
                mSectionId, Color.WHITE))

        attachNavbarToScroll(profile_scroll_view)

        // Adds the collapsed navbar height to the existing top padding so the first rows start
        // below the navbar. This matches isNavbarCollapsed returning true.
        profile_container.setPadding(profile_container.paddingLeft,
                profile_container.paddingTop + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                profile_container.paddingRight,
                profile_container.paddingBottom)

        val selector = UserV3StoreManagement.getSelectorStore()

        // The observer follows this fragment's view lifecycle and switches the views again on every
        // login state change.
        selector.selectorIsLoggedIn().observe(viewLifecycleOwner, Observer { isUserLoggedIn -> manageProfileView(isUserLoggedIn) })

        profile_not_logged_view.initUI(mSectionId)
        profile_logged_view.initUI(mSectionId)
    }


    // Exactly one view is visible after each call: true shows the logged view and hides the other,
    // and false does the reverse.
    fun manageProfileView(isUserLoggedIn: Boolean) {
        if (isUserLoggedIn) {
            profile_not_logged_view.visibility = View.GONE
            profile_logged_view.visibility = View.VISIBLE
        } else {
            profile_not_logged_view.visibility = View.VISIBLE
            profile_logged_view.visibility = View.GONE
        }
    }

    override fun isNavbarCollapsed(): Boolean = true
}
