package com.obvizo.v2.classicV3.core.subscriptions.utils

/** Buttons and dismissal of SubscriptionAlertPopup. */
interface OnAlertDialogClickListener {
    fun onOkButtonClick()

    fun onCancelButtonClick()

    fun onDismiss()
}
