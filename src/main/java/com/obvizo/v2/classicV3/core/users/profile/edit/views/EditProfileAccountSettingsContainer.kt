/*
 * Builds the account rows of the profile editor: one row opens the change-password screen and one
 * asks for confirmation before deleting the account. Both rows take their title font, background
 * and direction from the section's settings.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.profile.edit.activity.ChangePasswordAdvancedActivity
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListCell
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/** Account rows of the profile edition: change password and delete account. */
class EditProfileAccountSettingsContainer : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    init {
        orientation = VERTICAL
    }

    fun initUI(sectionId: String?) {
        // initUI can be called again, and without this each call would add two more rows.
        removeAllViews()
        addCell(sectionId, Languages.getProfileV3EditChangePassword()) {
            ChangePasswordAdvancedActivity().startActivity(context, sectionId)
        }
        addCell(sectionId, Languages.getProfileV3EditDeleteAccount()) {
            showDeleteAccountDialog()
        }
    }

    private fun addCell(sectionId: String?, title: String, onClick: () -> Unit) {
        val cell = ProfileListCell(context)
        cell.initUI(title, Settings.getGbsettingsSectionsTitlefont(sectionId), Settings.getGbsettingsSectionsListbackgroundcolor(sectionId), null, Settings.getGbsettingsSectionsIsrtl(sectionId))
        cell.setOnClickListener { onClick() }
        // The row takes the container's full width, so it can be tapped anywhere across it.
        addView(cell, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** The account is deleted only once the user confirms; the edit screen then closes. */
    private fun showDeleteAccountDialog() {
        val alert = AlertDialog.Builder(context)
        alert.setMessage(Languages.getProfileV3EditDeleteAccountConfirm())
        alert.setPositiveButton(Languages.getYes()) { dialog, _ ->
            dialog.dismiss()
            // The screen finishes as soon as this call returns, whatever its outcome.
            ClassicUserAuthenticationManager.doDelete()
            (context as? Activity)?.finish()
        }
        // Cancelling only closes the dialog, and nothing is deleted.
        alert.setNegativeButton(Languages.getNo()) { dialog, _ -> dialog.dismiss() }
        alert.show()
    }
}
