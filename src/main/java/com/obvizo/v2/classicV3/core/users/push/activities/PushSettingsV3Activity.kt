/*
 * Hosts the push settings fragment in a screen that slides up from the bottom when opened and
 * slides back down when finished. The section id extra is read in onCreate and handed to the
 * fragment, which is added only on the first creation.
 */
package com.obvizo.v2.classicV3.core.users.push.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.push.fragments.PushSettingsV3Fragment
import com.obvizo.v2.core.common.utils.Utils

/**
 *
 * Activity of the push settings
 *
 */
class PushSettingsV3Activity : FragmentActivity() {

    private val LAYOUT_ID = R.layout.push_settings_v3_activity

    companion object {
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        /**
         * Slides this activity in from the bottom while stay_animation keeps the calling activity
         * in place underneath.
         */
        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, PushSettingsV3Activity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(com.obvizo.livebold.R.anim.swipe_in_bottom_to_top, com.obvizo.livebold.R.anim.stay_animation)
            }
        }
    }

    private var mSectionId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra leaves the empty string, which is then what the fragment receives.
        intent.getStringExtra(EXTRA_SECTION_ID)?.let {
            mSectionId = it
        }

        setContentView(LAYOUT_ID)

        // The fragment is added on the first create only; on recreation the fragment manager
        // restores the saved one.
        if (savedInstanceState == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.view_push_settings_v3_container, PushSettingsV3Fragment.newInstance(mSectionId))
            fragmentTransaction.commit()
        }

        Utils.startActivityOnlyIfLoggedIn(this, mSectionId)
    }

    override fun finish() {
        super.finish()

        // An enter animation of 0 leaves the revealed activity unanimated, so only this screen
        // slides down and out.
        overridePendingTransition(0, com.obvizo.livebold.R.anim.swipe_out_top_to_bottom)
    }
}
