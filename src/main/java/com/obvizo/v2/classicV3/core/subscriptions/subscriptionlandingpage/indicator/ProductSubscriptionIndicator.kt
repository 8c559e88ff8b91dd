/*
 * Shows one product of the subscription landing page as a ProductSubscriptionView card in a
 * recycler list. The list framework asks getViewCell for a new card and then calls refreshCell
 * each time the card is bound to this item. refreshCell draws the card for the product id, picks a
 * horizontal or vertical layout from the adapter's orientation, and wires the action button to
 * start the purchase.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicator

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.livebold.R
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView

/** Binds one product to a ProductSubscriptionView whose action button buys it. */
class ProductSubscriptionIndicator(dataObject: GBSkuDetails) : GBRecyclerViewIndicator<ProductSubscriptionView, GBSkuDetails, BaseUIParameters>(dataObject) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): ProductSubscriptionView {
        return ProductSubscriptionView(context!!)
    }

    override fun initCell(viewHolder: GBRecyclerViewHolder<ProductSubscriptionView?>?, uiParameters: BaseUIParameters?) {
        // The card's look depends on its product, so it is set up in refreshCell.
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<ProductSubscriptionView?>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: BaseUIParameters?,
        position: Int,
        columnPosition: Int
    ) {
        // A holder without a view has nothing to draw, so the binding stops here.
        val cell = viewHolder?.view ?: return
        val productId = objectData.productId
        // A missing adapter or adapter configs counts as not horizontal.
        val isHorizontal = adapter?.adapterConfigs?.layoutManagerOrientation == GBBaseAdapterConfigs.HORIZONTAL
        cell.initUI(productId, isHorizontal)
        // The listener is set again at each binding, so a recycled card buys the product it now
        // shows and not the one it showed before.
        cell.findViewById<View>(R.id.view_action_button).setOnClickListener {
            GBSubscriptionManager.purchase(cell.context as Activity, productId)
        }
    }

    override fun getUIParameters(sectionId: String?): BaseUIParameters {
        return BaseUIParameters()
    }
}
