// Stand-in for the Kotlin Android Extensions synthetic properties of layout profile_list_advanced_not_logged_view,
// one per view the code uses, looked up by id on the view.
package kotlinx.android.synthetic.main.profile_list_advanced_not_logged_view.view

import android.view.View
import android.widget.LinearLayout
import com.obvizo.livebold.R
import com.obvizo.v2.core.common.views.GBRoundedImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon

/**
 * Absent id throws here; the real synthetic property gives null.
 */
val View.profile_banner_container: LinearLayout get() = findViewById(R.id.profile_banner_container)
val View.profile_avatar: GBRoundedImageView get() = findViewById(R.id.profile_avatar)
val View.profile_signup_text: GBTextView get() = findViewById(R.id.profile_signup_text)
val View.view_subscribed_label: LinearLayout get() = findViewById(R.id.view_subscribed_label)
val View.view_subscribed_label_text: GBTextView get() = findViewById(R.id.view_subscribed_label_text)
val View.profile_login_btn: GBButtonIcon get() = findViewById(R.id.profile_login_btn)
val View.profile_buttons_container: LinearLayout get() = findViewById(R.id.profile_buttons_container)
