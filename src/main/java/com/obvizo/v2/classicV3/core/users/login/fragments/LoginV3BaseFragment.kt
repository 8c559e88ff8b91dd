/*
 * Shared base for the login V3 fragments, built on SimpleNavbarFragment. It keeps the navbar
 * hidden unless the argument bundle sets showFragmentNavbar to true. It stops touches from
 * reaching views underneath and supplies the login title for accessibility.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.SettingsConstants.ModuleType

/** Base fragment for the login V3 screens */
abstract class LoginV3BaseFragment : SimpleNavbarFragment() {
    /**
     * Defaults to false, so the navbar is hidden unless a bundle explicitly enables it.
     */
    var mShowFragmentNavbar: Boolean = false

    override fun recoverBundle(b: Bundle?) {
        super.recoverBundle(b)
        // A null bundle leaves the current value unchanged, and a missing key reads as false.
        b?.let { mShowFragmentNavbar = it.getBoolean("showFragmentNavbar", false) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The parent's view is asserted non-null; a null from the superclass throws here.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        // Consume touch events on the root view.
        view.isClickable = true

        // The flag must already be set when this runs, because the navbar is hidden once and not
        // shown again later.
        if (!mShowFragmentNavbar)
            mNavbar.visibility = View.GONE

        return view
    }

    override fun getScreenTitleForAccessibility(): String {
        return Languages.getLoginV3Title()
    }

    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    /**
     * Subclasses override this to show a skip button for a given module type; by default none is
     * shown.
     */
    protected open fun showSkipButton(moduleType: ModuleType): Boolean {
        return false
    }

    companion object {
        /**
         * Same key that recoverBundle reads.
         */
        val SHOW_FRAGMENT_NAVBAR_BUNDLE: String = "showFragmentNavbar"
    }
}
