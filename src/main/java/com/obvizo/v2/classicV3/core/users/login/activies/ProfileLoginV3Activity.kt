/*
 * Hosts a login fragment for one section. startActivity packs the section id and two flags into
 * the intent, and onCreate reads them back. The flags hide the close cross when login is mandatory
 * or when back should close the app. The section id goes to GBClassicV3UserLogin to build the
 * fragment. A lifecycle-bound observer on the user store's logged-in selector finishes the screen
 * once the user is logged in.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.obvizo.livebold.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserLogin
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import kotlinx.android.synthetic.main.profile_login_v3_activity.*

class ProfileLoginV3Activity: FragmentActivity() {

    private val LAYOUT_ID = R.layout.profile_login_v3_activity
    private val IS_LOGIN_MANDATORY_BUNDLE = "is_login_mandatory"
    private val CLOSE_APP_ON_BACK_PRESSED = "close_on_back_press"
    private var mSectionId: String = ""


    // Both flags default to false. That gives a closable screen where back leaves only this
    // screen.
    fun startActivity(context: Context, sectionId:String, isLoginMandatory: Boolean = false, closeAppOnBackPressed: Boolean = false) {
        val myIntent = Intent(context, ProfileLoginV3Activity::class.java).apply {
            putExtra("sectionId", sectionId)
            putExtra(IS_LOGIN_MANDATORY_BUNDLE, isLoginMandatory)
            putExtra(CLOSE_APP_ON_BACK_PRESSED, closeAppOnBackPressed)
        }
        context.startActivity(myIntent)

        if (context is Activity) {
            context.overridePendingTransition(com.obvizo.livebold.R.anim.swipe_in_bottom_to_top, com.obvizo.livebold.R.anim.stay_animation)
        }
    }



    override fun finish() {
        super.finish()
        overridePendingTransition(0, com.obvizo.livebold.R.anim.swipe_out_top_to_bottom)
    }

    // super handles back first. When the flag is set, finishAffinity then also closes the rest of
    // this task's activities that share its affinity, so back leaves the app's screens instead of
    // returning to them.
    override fun onBackPressed() {
        super.onBackPressed()
        if (intent.getBooleanExtra(CLOSE_APP_ON_BACK_PRESSED, false)) {
            finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is read before setContentView; a missing extra gives an empty section id.
        mSectionId = intent.getStringExtra("sectionId") ?: ""
        setContentView(LAYOUT_ID)
        view_login_cross.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY)
        view_login_cross.setOnClickListener { finish() }
        view_login_cross.contentDescription = Languages.getAccessibilityLoginV3BoxCloseButton()

        val isCloseOnBackPressed = intent.getBooleanExtra(CLOSE_APP_ON_BACK_PRESSED, false)
        val isLoginMandatory = intent.getBooleanExtra(IS_LOGIN_MANDATORY_BUNDLE, false)

        // With either flag set the cross is gone. Back still works, and it closes the app's other
        // screens too when the close flag is set.
        view_login_cross.visibility = if (isLoginMandatory || isCloseOnBackPressed) View.GONE else View.VISIBLE

        // The second argument is false for this screen; the fragment is added on the first create
        // only, the fragment manager restores it on recreation.
        if (savedInstanceState == null) {
            val fragment = GBClassicV3UserLogin().createLoginFragment(mSectionId, false)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.view_login_fragment_container, fragment)
            transaction.commit()
        }

        val userStoreSelector = UserV3StoreManagement.getSelectorStore()

        // The observer is bound to this activity's lifecycle, so a logged-in state, whether it is
        // reached here or is already present, calls finish().
        userStoreSelector.selectorIsLoggedIn().observe(this) { isLogged ->
            if (isLogged) {
                finish()
            }
        }
    }


}
