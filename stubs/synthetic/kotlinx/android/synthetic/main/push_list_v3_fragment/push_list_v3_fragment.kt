// Stand-in for the Kotlin Android Extensions synthetic properties of layout push_list_v3_fragment,
// one per view the code uses, looked up by id on the fragment's view.
package kotlinx.android.synthetic.main.push_list_v3_fragment

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import com.obvizo.livebold.R
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout

/**
 * requireView throws without a view; the real property gives null.
 */
val Fragment.swipe_layout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipe_layout)
val Fragment.push_recycler_view: GBRecyclerView get() = requireView().findViewById(R.id.push_recycler_view)
val Fragment.empty_push_scroll_view: ScrollView get() = requireView().findViewById(R.id.empty_push_scroll_view)
val Fragment.empty_push_list_list: LinearLayout get() = requireView().findViewById(R.id.empty_push_list_list)
val Fragment.push_empty_icon: ImageView get() = requireView().findViewById(R.id.push_empty_icon)
val Fragment.push_empty_title: GBTextView get() = requireView().findViewById(R.id.push_empty_title)
