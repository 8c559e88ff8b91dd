// Stand-in for the Kotlin Android Extensions synthetic properties of layout login_change_passwordv3_fragment,
// one per view the code uses, looked up by id on the fragment's view.
package kotlinx.android.synthetic.main.login_change_passwordv3_fragment

import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.obvizo.livebold.R
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon

/**
 * Throws without a view, where real synthetics give null.
 */
val Fragment.view_background: ImageView get() = requireView().findViewById(R.id.view_background)
val Fragment.view_title: GBTextViewExtraSpacing get() = requireView().findViewById(R.id.view_title)
val Fragment.view_password_edit: EditText get() = requireView().findViewById(R.id.view_password_edit)
val Fragment.view_confirm_password_edit: EditText get() = requireView().findViewById(R.id.view_confirm_password_edit)
val Fragment.view_btn_change_pass: GBButtonIcon get() = requireView().findViewById(R.id.view_btn_change_pass)
