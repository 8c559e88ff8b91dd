package com.obvizo.v2.classicV3.core.subscriptions.models

/** Outcome of the last purchase; UNKNOWN while none is pending or once it has been handled. */
enum class PurchaseFlowState {
    UNKNOWN,
    /**
     * Set by GBSubscriptionManager once the backend has accepted the purchase.
     */
    SUCCESS
}
