/*
 * Hosts the push screen and chooses its fragment from the system notification permission: the
 * disabled fragment when notifications are off, the push list otherwise. The section id comes in
 * as an intent extra, is stored in onCreate and is passed to whichever fragment gets created. The
 * choice is made again on every onResume, so coming back from system settings after changing the
 * permission swaps the fragment. A fragment is only replaced when the wanted class is not already
 * in the fragment manager, so a resume with an unchanged permission keeps the current fragment and
 * its state.
 */
package com.obvizo.v2.classicV3.core.users.push.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.push.fragments.PushDisabledV3Fragment
import com.obvizo.v2.classicV3.core.users.push.fragments.PushListV3Fragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.Utils

/**
 * Activity of the Push list
 * It displays the Push List Fragment if the notifications are enabled, else display the Push disabled Fragment
 */
class PushListV3Activity : FragmentActivity() {

    companion object {
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        /**
         * Puts the section id in the extra, then applies the lateral forward animation only when
         * context is an Activity, because overridePendingTransition exists only on Activity.
         */
        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, PushListV3Activity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(com.obvizo.livebold.R.anim.activity_forward_enter_lateral_animation, com.obvizo.livebold.R.anim.activity_forward_exit_lateral_animation)
            }
        }
    }

    private val LAYOUT_ID = R.layout.push_list_v3_activity

    //BUNDLE

    private var mSectionId: String = ""

    //LIFECYCLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra leaves mSectionId as the empty string, which is then what the fragments
        // receive.
        intent.getStringExtra(EXTRA_SECTION_ID)?.let {
            mSectionId = it
        }

        setContentView(LAYOUT_ID)

        Utils.startActivityOnlyIfLoggedIn(this, mSectionId)
    }

    private fun resetDisplayedFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // Yields null when the wanted fragment is already shown, so nothing is committed; for
        // example, notifications still off with PushDisabledV3Fragment present gives null and the
        // transaction is dropped.
        val fragment: SimpleNavbarFragment? = if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            if (!isPushFragmentDisplayed(PushDisabledV3Fragment::class.simpleName!!)) {
                PushDisabledV3Fragment.newInstance(mSectionId)
            } else {
                null
            }
        } else {
            if (!isPushFragmentDisplayed(PushListV3Fragment::class.simpleName!!)) {
                PushListV3Fragment.newInstance(mSectionId)
            } else {
                null
            }
        }

        fragment?.let {
            fragmentTransaction.replace(R.id.view_push_list_v3_container, it)
            fragmentTransaction.commit()
        }
    }

    /**
     * Matches on the simple class name of each fragment in the manager, so a PushListV3Fragment
     * instance counts as displayed for the name "PushListV3Fragment".
     */
    private fun isPushFragmentDisplayed(fragmentName: String): Boolean {
        var isDisplayed = false
        if (!supportFragmentManager.fragments.isNullOrEmpty()) {
            supportFragmentManager.fragments.forEach { fragment ->
                if (fragment::class.simpleName == fragmentName) {
                    isDisplayed = true
                    return@forEach
                }
            }
        }

        return isDisplayed
    }

    /**
     * The fragment is chosen before super.onResume, on every resume, so that a permission change
     * made while away takes effect on return.
     */
    override fun onResume() {
        resetDisplayedFragment()
        super.onResume()
    }

    /**
     * Plays the backward lateral animation, the counterpart of the forward one used in
     * startActivity.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(com.obvizo.livebold.R.anim.activity_back_enter_lateral_animation, com.obvizo.livebold.R.anim.activity_back_exit_lateral_animation)
    }
}
