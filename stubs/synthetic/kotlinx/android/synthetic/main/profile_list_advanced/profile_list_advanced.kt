// Stand-in for the Kotlin Android Extensions synthetic properties of layout profile_list_advanced,
// one per view the code uses, looked up by id on the fragment's view.
package kotlinx.android.synthetic.main.profile_list_advanced

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.obvizo.livebold.R
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListAdvancedLoggedView
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListAdvancedNotLoggedView
import com.obvizo.v2.core.common.views.ObservableScrollView

/**
 * Throws without a fragment view; the real property gives null.
 */
val Fragment.profile_scroll_view: ObservableScrollView get() = requireView().findViewById(R.id.profile_scroll_view)
val Fragment.profile_container: LinearLayout get() = requireView().findViewById(R.id.profile_container)
val Fragment.profile_not_logged_view: ProfileListAdvancedNotLoggedView get() = requireView().findViewById(R.id.profile_not_logged_view)
val Fragment.profile_logged_view: ProfileListAdvancedLoggedView get() = requireView().findViewById(R.id.profile_logged_view)
