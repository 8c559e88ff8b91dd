// Stand-in for the Kotlin Android Extensions synthetic properties of layout login_forgot_passwordv3_activity,
// one per view the code uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.login_forgot_passwordv3_activity

import android.app.Activity
import android.widget.ImageView
import com.obvizo.livebold.R

/**
 * Found anew on each read; real synthetics cache it per activity.
 */
val Activity.view_cross: ImageView get() = findViewById(R.id.view_cross)
val Activity.view_background: ImageView get() = findViewById(R.id.view_background)
