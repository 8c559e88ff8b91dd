/*
 * Binds a GBPush to a PushListV3Cell row in a recycler list. getUIParameters reads the push fonts
 * for the given section and the global separator color into the parameter object that initCell and
 * refreshCell receive. initCell applies that styling to the cell. refreshCell fills in the date
 * and message and installs a click handler that turns the push's target section, item or url into
 * a link.
 */
package com.obvizo.v2.classicV3.core.users.push.indicator

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.push.views.PushListV3Cell
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.core.data.models.GBPush
import com.obvizo.v2.data.Settings
import java.lang.ref.WeakReference

class PushListV3Indicator(dataObject: GBPush) : GBRecyclerViewIndicator<PushListV3Cell, GBPush, PushListV3Cell.PushListV3CellUIParameters>(dataObject) {
    override fun getViewCell(
        context: Context?,
        parent: ViewGroup?
    ): PushListV3Cell {
        // A null context fails here with a NullPointerException rather than yielding a cell.
        return PushListV3Cell(context!!)
    }

    override fun initCell(
        viewHolder: GBRecyclerViewHolder<PushListV3Cell?>?,
        uiParameters: PushListV3Cell.PushListV3CellUIParameters?
    ) {
        // If the holder or its view is null, nothing happens; otherwise null parameters throw at
        // the !! assertion.
        viewHolder?.view?.initUI(uiParameters!!)
    }

    override fun refreshCell(
        viewHolder: GBRecyclerViewHolder<PushListV3Cell?>?,
        adapter: GBBaseRecyclerAdapter<*>?,
        uiParameters: PushListV3Cell.PushListV3CellUIParameters?,
        position: Int,
        columnPosition: Int
    ) {
        val cell = viewHolder?.view
        // The date text is formatted by the push model using the cell's own context.
        cell?.findViewById<TextView>(R.id.tv_push_cell_date)?.text= objectData.getFormattedDate(cell?.context)
        cell?.findViewById<TextView>(R.id.tv_push_cell_title)?.text=objectData.message
        cell?.setOnClickListener {
            // A target section (and optional item) takes precedence over the push url
            var url: String? = null
            val sectionId = objectData.sectionId
            val itemId = objectData.itemId
            val pushUrl = objectData.url
            // For example, sectionId "12" with itemId "7" gives the custom scheme followed by
            // "section=12&item=7"; with no valid itemId it ends at "section=12".
            when {
                Utils.isStringValid(sectionId) -> {
                    url = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME+"section="+sectionId
                    if (Utils.isStringValid(itemId)) {
                        url += "&item="+itemId
                    }
                }
                Utils.isStringValid(pushUrl)   -> {
                    url = pushUrl
                }
            }

            // If neither a section nor a url is valid, the click does nothing.
            if (!Utils.isStringValid(url)) {
                return@setOnClickListener
            }

            // The section passed here is the list's own section from the UI parameters, not the
            // push's target section.
            val contextBundle = GBLinkContextBundle.createSectionContext(cell.context,url, uiParameters?.sectionId)

            // Links the app cannot handle internally open in the internal browser
            if (cell.context is Activity && !GBLinksManager.instance().processInternalLink(url, contextBundle)) {
                // Because of the short-circuit, a context that is not an Activity skips both
                // internal link handling and the browser, so the click has no effect.
                IntentUtils.openInternalBrowser(null, url, WeakReference(cell.context as Activity))
            }
        }
    }

    /**
     * Fonts are looked up per section, while the separator color is the same for every section.
     */
    override fun getUIParameters(sectionId: String?): PushListV3Cell.PushListV3CellUIParameters {
        val textFont = Settings.getGbsettingsSectionsPushTextfont(sectionId)
        val titleFont = Settings.getGbsettingsSectionsPushTitlefont(sectionId)
        val separatorColor = Settings.getGbsettingsSeparatorcolor()
        return PushListV3Cell.PushListV3CellUIParameters(sectionId, textFont, titleFont, separatorColor)

    }
}
