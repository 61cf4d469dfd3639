/*
 * Shows a vertical list of flight-segment groups, each with an expandable segment header above a
 * horizontally paged, snapping list of boarding passes and a page indicator, plus a rate-app
 * header and rules and archive footers. Setting items first builds a per-segment service button
 * state map and shows or hides the rules footer, then hands the list to the base adapter. Binding
 * a group pushes its passes, its button state and the shared disabled-pass set into that row's
 * nested BoardingPassListAdapter. Pass clicks from every nested adapter arrive on one shared relay
 * as (code, pass) pairs, footer clicks on a second relay, and each public Clicks method exposes
 * one code as its own Observable.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.adapters

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxrelay2.PublishRelay
import com.transitionseverywhere.ChangeBounds
import com.transitionseverywhere.TransitionManager
import io.reactivex.Observable
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.BoardingPassListLinearLayoutManager
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassGroupUi
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi
import ru.ralvodex.utair.ui.rate_app.RateApplicationView
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.util.recycler_view.ListAdapter
import ru.ralvodex.utair.ui.views.CircleViewPagerIndicator
import ru.ralvodex.utair.ui.views.CircleViewPagerRVAdapter
import ru.ralvodex.utair.ui.views.ExpandableSegmentView

/**
 * Integer tag carried in each relay pair to tell click kinds apart; the pass codes here must match
 * the numbers BoardingPassListAdapter sends for each button.
 */
private typealias EventCode = Int

class BoardingPassGroupListAdapter :
    ListAdapter<BoardingPassGroupUi, BoardingPassGroupListAdapter.ItemViewHolder,
            BoardingPassGroupListAdapter.HeaderViewHolder, BoardingPassGroupListAdapter.FooterViewHolder>(
        R.layout.item_boarding_pass_group_utnext,
        headerCount = 2,
        footerCount = 2
    ) {
    /**
     * Handed to every nested BoardingPassListAdapter through its constructor, so one subscription
     * here sees clicks from passes in all groups.
     */
    private val passEventsRelay = PublishRelay.create<Pair<EventCode, BoardingPassUi>>()
    /**
     * Carries footer clicks only, tagged with rulesEventCode or openArchiveEventCode.
     */
    private val genericEventsRelay = PublishRelay.create<Pair<EventCode, Unit>>()
    /**
     * Segment id to button state, rebuilt on every items assignment; a group whose segment id has
     * no entry binds a null state, which hides both service buttons.
     */
    private var serviceButtonStates = mapOf<String, ServiceButtonState>()
    /**
     * Groups currently expanded, matched by BoardingPassGroupUi equality, so a group replaced by
     * an unequal object shows collapsed again.
     */
    private val expandedItems = HashSet<BoardingPassGroupUi>()
    /**
     * One pool shared by all nested pass lists, so pass views scrolled out of one group can be
     * reused in another.
     */
    private val viewPool = RecyclerView.RecycledViewPool()
    /**
     * Forwards each assignment to the base adapter's archive footer slot; the field only remembers
     * the last value.
     */
    var archiveFooterVisible: Boolean = false
    set(value) {
        field = value
        setFooterVisible(archiveFooterViewIndex, value)
    }
    /**
     * Forwards each assignment to the base adapter's rate-app header slot.
     */
    var rateAppHeaderVisible: Boolean = false
    set(value) {
        field = value
        setHeaderVisible(rateAppHeaderIndex, value)
    }
    /**
     * Must be set before the rate-app header is shown, because createHeaderViewHolder throws
     * IllegalStateException when it is null.
     */
    var rateAppViewFactory: (() -> RateApplicationView)? = null

    var disabledActionItems: Set<BoardingPassUi> = emptySet()
    set(value) {
        // The old and new sets are both walked so passes leaving the set are redrawn as well as
        // passes entering it; for each pass the first group containing it is found and that
        // group's row is refreshed.
        val oldItems = field
        field = value
        (value + oldItems).forEach {
            val group = items.firstOrNull { group ->
                group.passes?.contains(it) == true
            }

            val position = getAdapterPosition(group)
            if (position != RecyclerView.NO_POSITION) {
                notifyItemChanged(position)
            }
        }
    }

    override var items: List<BoardingPassGroupUi>
    get() = super.items
    set(value) {
        // Only groups with a segment get a state, since prepareServiceButtonStates dereferences
        // segment with !!; the map is filled before super.items is assigned, so binds caused by
        // the new list read the new states.
        prepareServiceButtonStates(value.filter { it.segment != null })
        // The rules footer is shown only when there is at least one group.
        setFooterVisible(rulesFooterViewIndex, value.isNotEmpty())
        super.items = value
    }

    /**
     * Each pass stream filters the shared relay by the code the nested adapter attaches to the
     * matching button, for example 8 for the upgrade button.
     */
    fun upgradeToBusinessClicks(): Observable<BoardingPassUi> = passEventsRelay.filterEvents(8)

    fun cancelCheckInClicks(): Observable<BoardingPassUi> = passEventsRelay.filterEvents(2)

    fun refreshClicks(): Observable<BoardingPassUi> = passEventsRelay.filterEvents(6)

    fun sendToEmailClicks(): Observable<BoardingPassUi> = passEventsRelay.filterEvents(3)

    fun shareQrCodeClicks(): Observable<BoardingPassUi> = passEventsRelay.filterEvents(1)

    fun addServicesClicks(): Observable<BoardingPassUi> = passEventsRelay.filterEvents(7)

    fun baggageRulesClicks(): Observable<Unit> = genericEventsRelay.filterEvents(rulesEventCode)

    fun openArchiveClicks(): Observable<Unit> = genericEventsRelay.filterEvents(openArchiveEventCode)

    /**
     * Each group row gets its own nested adapter, layout manager and snap helper once, at
     * creation; later binds only swap data into that adapter.
     */
    override fun createItemViewHolder(itemView: View): ItemViewHolder {
        return ItemViewHolder(itemView).also { vh ->
            val layoutManager =
                BoardingPassListLinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            vh.passList.layoutManager = layoutManager
            vh.passList.adapter = BoardingPassListAdapter(passEventsRelay)
            vh.passList.setRecycledViewPool(viewPool)
            // The indicator follows the nested list's scrolling through the same layout manager
            // the list uses.
            CircleViewPagerRVAdapter(vh.pagerIndicatorView).adaptTo(
                vh.passList,
                layoutManager
            )
            // Makes the horizontal pass list settle on one pass at a time, like a pager.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(vh.passList)

            // On expand or collapse the row's bounds change is animated over 200 ms with children
            // of the segment view and pass list excluded; then the group's expanded flag is
            // toggled and the row rebound.
            vh.expandableSegmentView.expandedStateChangeListener = { _ ->
                val transition = ChangeBounds().apply {
                    excludeChildren(vh.expandableSegmentView, true)
                    excludeChildren(vh.passList, true)
                    duration = 200L
                }
                TransitionManager.beginDelayedTransition(itemView as ViewGroup, transition)
                updateItemExpandedState(vh)
            }
        }
    }

    override fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        return when (viewType) {
            rateAppHeaderIndex -> {
                // The factory's return type is non-null, so this check fails only when no factory
                // has been set.
                val view = checkNotNull(rateAppViewFactory?.invoke()) {
                    "rate app view factory is not set"
                }
                // The view comes from the factory rather than from inflation into the list, so it
                // is given RecyclerView layout params here: full width, height wrapping its
                // content.
                view.layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                HeaderViewHolder.RateAppViewHolder(view)
            }
            else -> throw IllegalStateException("unknown header index $viewType")
        }
    }

    override fun createFooterViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        return when (viewType) {
            // Both footers are inflated from their own layouts and post a Unit event tagged with
            // their code when tapped.
            rulesFooterViewIndex -> FooterViewHolder.RulesFooterHolder(
                parent.context.layoutInflater().inflate(R.layout.footer_boarding_pass_rules, parent, false)
            ).also { vh ->
                vh.itemView.setOnClickListener { genericEventsRelay.accept(rulesEventCode to Unit) }
            }
            archiveFooterViewIndex -> FooterViewHolder.ArchiveFooterHolder(
                parent.context.layoutInflater().inflate(R.layout.footer_boarding_pass_archive, parent, false)
            ).also { vh ->
                vh.itemView.setOnClickListener { genericEventsRelay.accept(openArchiveEventCode to Unit) }
            }
            else -> throw IllegalStateException("unknown footer index $viewType")
        }
    }

    /**
     * Toggles the group's membership in expandedItems and rebinds the row, whose bind reads the
     * set; if getItem yields null for the holder's position nothing changes.
     */
    private fun updateItemExpandedState(holder: ItemViewHolder) {
        val adapterPosition = holder.adapterPosition
        val item = getItem(adapterPosition) ?: return
        if (expandedItems.contains(item)) {
            expandedItems.remove(item)
        } else {
            expandedItems.add(item)
        }
        notifyItemChanged(adapterPosition)
    }

    override fun bindItemViewHolder(holder: ItemViewHolder, item: BoardingPassGroupUi) {
        val adapter = holder.passList.adapter as BoardingPassListAdapter
        val items = item.passes ?: emptyList()
        val buttonState = item.segment?.id?.let { serviceButtonStates[it] }
        // Values are assigned only when they differ, because the nested setters notify their
        // adapter and an unconditional write would redraw every pass on each bind.
        if (adapter.items != items) { adapter.items = items }
        if (adapter.servicesButtonState != buttonState) { adapter.servicesButtonState = buttonState }
        if (adapter.disabledActionItems != disabledActionItems) { adapter.disabledActionItems = disabledActionItems }
        if (item.segment != null) {
            holder.expandableSegmentView.setSegment(item.segment)
        }
        // A group without a segment shows no segment header.
        holder.expandableSegmentView.setVisible(item.segment != null)
        // The indicator is shown only for two or more passes, while its count is updated in every
        // case.
        holder.pagerIndicatorView.setVisible(items.size > 1)
        holder.pagerIndicatorView.onCountChanged(items.size)
        holder.expandableSegmentView.setIsExpanded(expandedItems.contains(item))
    }

    override fun bindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
    }

    override fun bindFooterViewHolder(holder: FooterViewHolder, position: Int) {
    }

    /**
     * Example: a group with an order that has purchase disabled and one service complect maps to
     * DisabledWithPurchasedItems; a group with no order maps to DisabledNoPurchasedItems. If two
     * groups share a segment id, associate keeps the later one.
     */
    private fun prepareServiceButtonStates(segments: List<BoardingPassGroupUi>) {
        serviceButtonStates = segments.associate { groupUi ->
            val segment = groupUi.segment!!
            val order = groupUi.order
            val state = when {
                order == null -> ServiceButtonState.DisabledNoPurchasedItems
                else -> {
                    val hasPurchasedItems = order.serviceComplects.isNotEmpty()
                    if (order.isServicePurchaseDisabled) {
                        when {
                            hasPurchasedItems -> ServiceButtonState.DisabledWithPurchasedItems
                            else -> ServiceButtonState.DisabledNoPurchasedItems
                        }
                    } else {
                        when {
                            hasPurchasedItems -> ServiceButtonState.EnabledWithPurchasedItems
                            else -> ServiceButtonState.EnabledNoPurchasedItems
                        }
                    }
                }
            }
            segment.id to state
        }
    }

    sealed class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class RateAppViewHolder(itemView: View) : HeaderViewHolder(itemView)
    }

    sealed class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class RulesFooterHolder(itemView: View) : FooterViewHolder(itemView)
        class ArchiveFooterHolder(itemView: View) : FooterViewHolder(itemView)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val expandableSegmentView: ExpandableSegmentView = itemView.findViewById(R.id.expandableSegmentView)
        val passList: RecyclerView = itemView.findViewById(R.id.passList)
        val pagerIndicatorView: CircleViewPagerIndicator = itemView.findViewById(R.id.passPageIndicatorView)
    }

    /**
     * Header and footer indexes double as the view types passed to the create methods; codes 4 and
     * 5 travel only on the generic relay.
     */
    private companion object {
        const val rulesFooterViewIndex = 0
        const val archiveFooterViewIndex = 1
        const val rateAppHeaderIndex = 0
        const val rulesEventCode = 4
        const val openArchiveEventCode = 5
    }
}
