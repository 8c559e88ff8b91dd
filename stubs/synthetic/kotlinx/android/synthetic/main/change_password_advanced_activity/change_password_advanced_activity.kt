// Stand-in for the Kotlin Android Extensions synthetic properties of layout change_password_advanced_activity,
// one per view the code uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.change_password_advanced_activity

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.obvizo.livebold.R
import com.obvizo.v2.classicV3.core.users.profile.views.GBUserV3ProfileField
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon

/**
 * Every property here calls findViewById on each access, while Kotlin Android Extensions caches
 * each view on the activity after its first lookup.
 */
val Activity.change_password_main_background: ImageView get() = findViewById(R.id.change_password_main_background)
val Activity.change_password_scroll_view: ObservableScrollView get() = findViewById(R.id.change_password_scroll_view)
val Activity.change_password_container: LinearLayout get() = findViewById(R.id.change_password_container)
val Activity.current_password_edit: GBUserV3ProfileField get() = findViewById(R.id.current_password_edit)
val Activity.new_password_edit: GBUserV3ProfileField get() = findViewById(R.id.new_password_edit)
val Activity.confirm_password_edit: GBUserV3ProfileField get() = findViewById(R.id.confirm_password_edit)
val Activity.save_button: GBButtonIcon get() = findViewById(R.id.save_button)
val Activity.navbar_container: FrameLayout get() = findViewById(R.id.navbar_container)
