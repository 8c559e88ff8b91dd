// Stand-in for the Kotlin Android Extensions synthetic properties of layout userv3_profile_field,
// one per view the code uses, looked up by id on the view.
package kotlinx.android.synthetic.main.userv3_profile_field.view

import android.view.View
import com.obvizo.livebold.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.material.edittext.GBMaterialEditText

/**
 * Absent id throws; real gives null.
 */
val View.v3_field_label: GBTextView get() = findViewById(R.id.v3_field_label)
val View.v3_field_edittext: GBMaterialEditText get() = findViewById(R.id.v3_field_edittext)
