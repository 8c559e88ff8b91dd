/*
 * On the subscription landing page, each product becomes a ProductSubscriptionIndicator, kept in
 * list order. No section id is passed, so its indicators' UI parameters are requested with null.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.adapters

import android.content.Context

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicator.ProductSubscriptionIndicator

/** The products of the subscription landing page, one card each. */
class SubscriptionsProductsAdapter(context: Context, adapterConfigs: GBBaseAdapterConfigs)
    : GBBaseRecyclerAdapter<GBSkuDetails>(context, adapterConfigs, null) {

    override fun addListData(listData: MutableList<GBSkuDetails>?, cleanListBefore: Boolean) {
        val indicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()
        // A null list adds no rows, but with cleanListBefore it still empties the current ones.
        listData?.forEach { indicators.add(ProductSubscriptionIndicator(it)) }
        addGBListIndicators(indicators, cleanListBefore)
    }
}
