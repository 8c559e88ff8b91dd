/*
 * Shows a modal alert in the activity the application reports as foreground. It routes the OK
 * click, an optional Cancel click and any dismissal to one optional listener. Without a listener
 * it is a plain OK-only message.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import android.app.AlertDialog
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.languages.Languages

object SubscriptionAlertPopup {

    fun displayAlertPopup(message: String,
                          onAlertDialogClickListener: OnAlertDialogClickListener? = null,
                          hideCancelButton: Boolean = false) {
        val builder = AlertDialog.Builder(GBApplication.getForegroundActivity())
        builder.setMessage(message)
        // Back-press cancellation is enabled only when hideCancelButton is true.
        builder.setCancelable(hideCancelButton)
        builder.setPositiveButton(Languages.getOk()) { dialogInterface, _ ->
            dialogInterface?.dismiss()
            onAlertDialogClickListener?.onOkButtonClick()
        }
        // Cancel appears only with a listener and hideCancelButton false; a null listener always
        // gives an OK-only dialog.
        if (onAlertDialogClickListener != null && !hideCancelButton) {
            builder.setNegativeButton(Languages.getCancel()) { dialogInterface, _ ->
                dialogInterface?.dismiss()
                onAlertDialogClickListener?.onCancelButtonClick()
            }
        }
        // This fires on every dismissal, so a button click reports both its own callback and
        // onDismiss.
        builder.setOnDismissListener {
            onAlertDialogClickListener?.onDismiss()
        }
        val alert = builder.create()
        // Tapping outside closes the dialog only when no listener was given.
        alert?.setCanceledOnTouchOutside(onAlertDialogClickListener == null)
        alert?.show()
    }

}
