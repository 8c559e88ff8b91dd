package com.obvizo.v2.classicV3.core.subscriptions.models

/** A subscription product the store offers, known by its store product id. */
data class GBSkuDetails(val productId: String)
