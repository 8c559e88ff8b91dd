// Stand-in for the Kotlin Android Extensions synthetic properties of layout profile_list_cell,
// one per view the code uses, looked up by id on the view.
package kotlinx.android.synthetic.main.profile_list_cell.view

import android.view.View
import com.obvizo.livebold.R
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView

/**
 * Absent id throws; real gives null.
 */
val View.profile_cell_icon: GBImageView get() = findViewById(R.id.profile_cell_icon)
val View.profile_cell_title: GBTextView get() = findViewById(R.id.profile_cell_title)
