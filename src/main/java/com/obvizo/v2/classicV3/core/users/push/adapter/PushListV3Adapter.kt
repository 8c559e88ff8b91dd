/*
 * Feeds GBPush items to the base recycler adapter as a single-column linear list. Each push is
 * wrapped in a PushListV3Indicator, and the resulting indicators go to the base adapter through
 * addGBListIndicators.
 */
package com.obvizo.v2.classicV3.core.users.push.adapter

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.classicV3.core.users.push.indicator.PushListV3Indicator
import com.obvizo.v2.core.data.models.GBPush

/**
 *
 * Obvizo Recycler View Adapter the Push list
 *
 */
class PushListV3Adapter(activity: Context?, adapterConfigs: GBBaseAdapterConfigs?, sectionId: String?)
    : GBBaseRecyclerAdapter<GBPush>(activity, adapterConfigs, sectionId) {

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

    /**
     * Builds one indicator per push in input order; a null list still calls addGBListIndicators
     * with an empty list and the given cleanListBefore flag.
     */
    override fun addListData(listData: MutableList<GBPush>?, cleanListBefore: Boolean) {
        val indicators = ArrayList<GBRecyclerViewIndicator<*, *, *>>()


        listData?.let {
            for (push in it) {
                indicators.add(PushListV3Indicator(push))
            }
        }

        addGBListIndicators(indicators, cleanListBefore)
    }
}
