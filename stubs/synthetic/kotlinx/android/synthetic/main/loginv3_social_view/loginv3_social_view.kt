// Stand-in for the Kotlin Android Extensions synthetic properties of layout loginv3_social_view,
// one per view the code uses, looked up by id on the fragment's view.
package kotlinx.android.synthetic.main.loginv3_social_view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obvizo.livebold.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon

/**
 * Each property looks its view up again through requireView(), which throws IllegalStateException
 * once the fragment has no view; Kotlin Android Extensions instead caches each view per fragment
 * and yields null when there is no view.
 */
val Fragment.view_login_container: ScrollView get() = requireView().findViewById(R.id.view_login_container)
val Fragment.view_login_fields: GBLinearLayout get() = requireView().findViewById(R.id.view_login_fields)
val Fragment.view_login_background: ImageView get() = requireView().findViewById(R.id.view_login_background)
val Fragment.view_login_logo: ImageView get() = requireView().findViewById(R.id.view_login_logo)
val Fragment.view_login_title: GBTextViewExtraSpacing get() = requireView().findViewById(R.id.view_login_title)
val Fragment.view_login_baseline: GBTextView get() = requireView().findViewById(R.id.view_login_baseline)
val Fragment.view_login_edit: EditText get() = requireView().findViewById(R.id.view_login_edit)
val Fragment.view_login_password_edit: EditText get() = requireView().findViewById(R.id.view_login_password_edit)
val Fragment.view_login_button: GBButtonIcon get() = requireView().findViewById(R.id.view_login_button)
val Fragment.view_login_skip_button: GBButton get() = requireView().findViewById(R.id.view_login_skip_button)
val Fragment.view_login_forgot_pass_button: GBButton get() = requireView().findViewById(R.id.view_login_forgot_pass_button)
val Fragment.view_login_signup_button: GBButton get() = requireView().findViewById(R.id.view_login_signup_button)
val Fragment.view_login_left_line: View get() = requireView().findViewById(R.id.view_login_left_line)
val Fragment.view_login_right_line: View get() = requireView().findViewById(R.id.view_login_right_line)
val Fragment.view_login_or_text: TextView get() = requireView().findViewById(R.id.view_login_or_text)
val Fragment.view_login_terms_of_service: TextView get() = requireView().findViewById(R.id.view_login_terms_of_service)
