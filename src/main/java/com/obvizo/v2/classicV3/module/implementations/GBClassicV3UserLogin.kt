package com.obvizo.v2.classicV3.module.implementations

import androidx.fragment.app.Fragment

import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3LongFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3ShortFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3SocialFragment
import com.obvizo.v2.data.Settings

/** Entry point of the classic V3 login: builds the login screen of the configured template. */
class GBClassicV3UserLogin {

    /**
     * The template is read again on every call, so a changed setting applies to the next screen
     * built. sectionId and showFragmentNavbar are passed through unchanged.
     */
    fun createLoginFragment(sectionId: String, showFragmentNavbar: Boolean): Fragment {
        // Matching is exact and case-sensitive, so "Short" falls through to the long login.
        return when (Settings.getGbsettingsLoginTemplate()) {
            "short" -> LoginV3ShortFragment().newInstance(sectionId, showFragmentNavbar)
            "social" -> LoginV3SocialFragment().newInstance(sectionId, showFragmentNavbar)
            // "long" and any unknown template
            else -> LoginV3LongFragment().newInstance(sectionId, showFragmentNavbar)
        }
    }
}
