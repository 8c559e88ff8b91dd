// Stand-in for the Kotlin Android Extensions synthetic properties of layout profile_login_v3_activity,
// one per view the code uses, looked up by id on the activity.
package kotlinx.android.synthetic.main.profile_login_v3_activity

import android.app.Activity
import android.widget.ImageView
import com.obvizo.livebold.R

/**
 * Absent id throws; real gives null.
 */
val Activity.view_login_cross: ImageView get() = findViewById(R.id.view_login_cross)
