/*
 * Lists archived orders, and each order card holds a nested horizontal list of its boarding
 * passes. That list snaps one page at a time and shows a circle indicator. Creating a holder
 * builds the nested list once, and binding either feeds it the order's passes or shows an
 * empty-state block. Pass events from every nested adapter go into the single relay given to this
 * adapter, so one subscriber gets them all.
 */
package ru.ralvodex.utair.ui.archive.adapters

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.jakewharton.rxrelay2.PublishRelay

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.archive.OrderArchiveItem
import ru.ralvodex.utair.ui.drawable.CutoutDrawable
import ru.ralvodex.utair.ui.util.recycler_view.ItemListAdapter
import ru.ralvodex.utair.ui.util.setTopMargin
import ru.ralvodex.utair.ui.views.CircleViewPagerIndicator
import ru.ralvodex.utair.ui.views.CircleViewPagerRVAdapter
import ru.utair.android.R

class ArchiveOrderAdapter(private val passEventsRelay: PublishRelay<Pair<Int, Any>>)
: ItemListAdapter<OrderArchiveItem, ArchiveOrderAdapter.ViewHolder>(R.layout.item_archive_order) {

    override fun createItemViewHolder(itemView: View): ViewHolder {
        val holder = ViewHolder(itemView)
        val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

        holder.passListView.layoutManager = layoutManager
        // Each holder owns its own pass adapter, so QR caches are per holder and are kept across
        // rebinds of that holder.
        holder.passListView.adapter = ArchiveBoardingPassAdapter(passEventsRelay)
        // The indicator is linked to the same layout manager the list uses, so it can follow the
        // snapped page.
        CircleViewPagerRVAdapter(holder.pagerIndicatorView).adaptTo(holder.passListView, layoutManager)
        PagerSnapHelper().attachToRecyclerView(holder.passListView)
        // The empty-state block gets its own cutout background with a different colour and bottom
        // offset from the pass cards.
        holder.emptyStateView.background = CutoutDrawable(itemView.resources, cornerRadius =  itemView.resources.dpToPxF(8), bottomMargin = 84,
                colorRes = R.color.secondary05)
        return holder
    }

    override fun bindItemViewHolder(holder: ViewHolder, item: OrderArchiveItem) {
        val context = holder.itemView.resources
        val flightPoints = context.getString(R.string.boarding_pass_utnext_depart_arrive_points,
                item.departureCityName, item.arrivalCityName)
        holder.orderTitleView.text = context
                .getString(R.string.order_archive_entry_screen_title, item.pnr)
        holder.orderPointsView.text = flightPoints


        // The cast holds because every holder gets an ArchiveBoardingPassAdapter when it is
        // created.
        val passAdapter = holder.passListView.adapter as ArchiveBoardingPassAdapter
        // Equal pass lists skip the items assignment, so the nested list is not reset on rebind.
        if (item.passes.isNotEmpty()) {
            if (passAdapter.items != item.passes) passAdapter.items = item.passes

            val hasMoreThanOnePass = item.passes.size > 1
            holder.pagerIndicatorView.setVisible(hasMoreThanOnePass)
            holder.pagerIndicatorView.onCountChanged(item.passes.size)
            // For example, 3 passes show the indicator with a count of 3 and no top margin, while
            // 1 pass hides the indicator and adds 16 dp above the list.
            holder.passListView.setTopMargin(if (hasMoreThanOnePass) 0 else holder.itemView.resources.dpToPx(16))
            holder.passListView.setVisible(true)
            holder.emptyStateView.setVisible(false)
        } else if (item.passes.isEmpty()) {
            // With no passes, only the empty-state block stays visible, and the nested adapter
            // keeps its previous items.
            holder.emptyStateView.setVisible(true)
            holder.pagerIndicatorView.setVisible(false)
            holder.passListView.setVisible(false)
        }
    }

    /**
     * The indicator and the nested list are typed fields, because creation wires them to the
     * layout manager and adapter.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val orderTitleView: TextView = itemView.findViewById(R.id.orderTitleView)
        val orderPointsView: TextView = itemView.findViewById(R.id.orderPointsView)
        val pagerIndicatorView: CircleViewPagerIndicator = itemView.findViewById(R.id.pagerIndicatorView)
        val passListView: RecyclerView = itemView.findViewById(R.id.passListView)
        val emptyStateView: View = itemView.findViewById(R.id.emptyStateView)
    }

}
