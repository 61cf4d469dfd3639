/*
 * Binds an OrderItem row whose horizontal segment list pages one segment at a time, with a page
 * indicator, next button, service labels and a tariff label. viewHolderCreator sets up the list,
 * snap helper and indicator once per holder. itemBinder then attaches the OrderSegmentListAdapter
 * cached for the order id, rewires the click callbacks to the current item, and calls
 * bindSegmentList, bindOrderServicesInfo and bindCurrentSegmentInfo in that order. The current
 * segment is read from the indicator's currentPage, so the tariff label and tariff callback follow
 * the page the indicator reports. A tariff colour change is animated through white.
 */
package ru.ralvodex.utair.ui.adapterdelegates.orders

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import java.util.HashMap
import kotlinx.android.synthetic.main.item_order.*
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.BuildConfig
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderSegment
import ru.ralvodex.utair.domain.models.orders.OrderTariffService
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.getTariffColor
import ru.ralvodex.utair.ui.getTariffTitleColor
import ru.ralvodex.utair.ui.booking.orders.OrderSegmentListAdapter
import ru.ralvodex.utair.ui.booking.orders.models.OrderItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.setPaddingBottom
import ru.ralvodex.utair.ui.views.CircleViewPagerRVAdapter
import ru.ralvodex.utair.ui.views.TariffLabelView

class OrderItemDelegate(
        private val onSendItineraryClicked: (OrderDescriptor) -> Unit,
        private val onAddServicesClicked: (OrderDescriptor) -> Unit,
        private val onDeleteOrderClicked: ((OrderDescriptor) -> Unit)?,
        private val onTariffInfoClicked: (OrderDescriptor, OrderSegment) -> Unit,
        private val onStartCheckInClicked: (OrderDescriptor, OrderSegment) -> Unit
) : DisplayableItemDelegate<OrderItem>(ru.utair.android.R.layout.item_order) {

    /**
     * Set from the first holder's resources, because the delegate has no context when constructed;
     * all later holders reuse the same 16dp value.
     */
    private var stubBottomPadding = 0

    override val viewHolderCreator: ContainerViewHolder.() -> Unit = {
        if (stubBottomPadding == 0) {
            stubBottomPadding = itemView.resources.dpToPx(16)
        }

        val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        segmentListView.layoutManager = layoutManager
        segmentListView.itemAnimator = null
        deleteOrder.setVisible(!BuildConfig.RELEASE)

        val adapter = CircleViewPagerRVAdapter(segmentPageIndicatorView)
        adapter.adaptTo(segmentListView, layoutManager)

        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(segmentListView)
    }

    override val itemBinder: (OrderItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder = { item, holder, _ ->
        val context = holder.itemView.context
        val adapter = getServiceAdapter(item.id.orderId)
        val isStub = item.isInjectedStub() || item.isEmptyStub || !item.isSuccessful

        holder.apply {
            // Captured before the swap so the check below can tell whether this holder switched
            // orders.
            val previousAdapter = segmentListView.adapter
            segmentListView.adapter = adapter
            nextSegmentButton.setOnClickListener {
                val currentPage = segmentPageIndicatorView.currentPage
                // A negative page or the last page does nothing; with 3 segments on page 2, 3 < 3
                // fails and no scroll happens.
                if (currentPage >= 0 && currentPage + 1 < adapter.itemCount) {
                    segmentListView.smoothScrollToPosition(currentPage + 1)
                }
            }
            // When no delete callback was given, the click does nothing.
            deleteOrder.setOnClickListener { onDeleteOrderClicked?.invoke(item.id) }
            sendItineraryButton.setOnClickListener { onSendItineraryClicked(item.id) }
            addServicesLabel.setOnClickListener { onAddServicesClicked(item.id) }
            // The segment is resolved at click time, so it matches the page shown at that moment.
            tariffInfoLabel.setOnClickListener { onTariffInfoClicked(item.id, getCurrentSegment(holder, item)) }
            // The adapter is shared by every bind of this order, so this replaces the action set
            // by any earlier bind.
            adapter.startCheckInButtonClickAction = { segment -> onStartCheckInClicked(item.id, segment) }
            orderPnrView.text = if (item.hasStandbyTariff) {
                context.getString(R.string.order_list_order_number_standby)
            } else {
                context.getString(R.string.order_list_order_number, item.bookingIdentifier)
            }

            // Segments are rebound only when the holder showed another adapter, the list differs by
            // equality or the adapter is still empty. Otherwise the indicator would jump back to
            // page 0 on every rebind.
            if (previousAdapter !== adapter || adapter.data != item.segments || adapter.data.isEmpty()) {
                bindSegmentList(adapter, holder, item)
            }
            bindOrderServicesInfo(holder, item, isStub)
            // Runs after bindSegmentList, which calls onPageSelected(0) on the indicator that
            // getCurrentSegment reads.
            bindCurrentSegmentInfo(holder, item, isStub)
            holder.itemView.setPaddingBottom(if (isStub) stubBottomPadding else 0)
            sendItineraryButton.setVisible(!isStub)
        }
    }

    override val canBindItem: DisplayableItem.() -> Boolean = { this is OrderItem }

    /**
     * One adapter per id passed to getServiceAdapter, kept for the delegate's lifetime; entries
     * are only added.
     */
    private val segmentListAdapters = HashMap<String, OrderSegmentListAdapter>()

    private fun bindSegmentList(adapter: OrderSegmentListAdapter, holder: ContainerViewHolder, item: OrderItem) {
        holder.apply {
            adapter.setData(item)
            // The indicator and next button appear only with two or more segments.
            segmentPageIndicatorView.setVisible(item.segments.size > 1)
            segmentPageIndicatorView.onCountChanged(item.segments.size)
            segmentPageIndicatorView.onPageSelected(0)
            nextSegmentButton.setVisible(item.segments.size > 1)
        }
    }

    private fun bindOrderServicesInfo(
            holder: ContainerViewHolder,
            item: OrderItem,
            isStup: Boolean
    ) {
        holder.apply {
            // Shown for non-stub rows that already have service complects or still allow purchase;
            // disabled purchase with no complects hides both views.
            val showServices = !isStup && (!item.serviceComplects.isEmpty() || !item.isServicePurchaseDisabled)
            addServicesLabel.setVisible(showServices)
            addServicesButton.setVisible(showServices)

            if (showServices) {
                addServicesLabel.isChecked = !item.serviceComplects.isEmpty()

                // The "view" text is used only when purchase is disabled but complects exist;
                // every other shown case offers "add".
                val text = if (item.isServicePurchaseDisabled && item.serviceComplects.isNotEmpty()) {
                    R.string.order_list_booking_services_view
                } else {
                    R.string.order_list_booking_services_add
                }
                addServicesButton.setText(text)
            }
        }

    }

    private fun bindCurrentSegmentInfo(holder: ContainerViewHolder, item: OrderItem, isStub: Boolean) {
        val segmentTariffName =
                if (isStub) {
                    null
                } else {
                    val currentSegment = getCurrentSegment(holder, item)
                    // Takes the first tariff service whose direction matches the current segment;
                    // no match yields null and hides both tariff views.
                    item.tariffServices.firstOrNull { service -> service.direction == currentSegment.direction }
                }

        holder.tariffInfoLabel.setVisible(segmentTariffName != null)
        holder.tariffNameView.setVisible(segmentTariffName != null)
        if (segmentTariffName != null) {
            bindTariffInfo(holder, segmentTariffName)
        }
    }

    private fun getCurrentSegment(
            holder: ContainerViewHolder,
            item: OrderItem
    ): OrderSegment {
        // Expects currentPage to be a valid index into segments.
        return item.segments[holder.segmentPageIndicatorView.currentPage]
    }

    private fun bindTariffInfo(holder: ContainerViewHolder, service: OrderTariffService) {
        holder.tariffNameView.isSelected = true
        val currentColor = holder.tariffNameView.tariffColor
        val newColor = holder.itemView.resources.getColorCompat(getTariffColor(service.tariffName2 ?: ""))
        val textColor = getTariffTitleColor(holder.itemView.resources, service.tariffName2 ?: "")

        // Animates only when the colour differs; an equal colour is applied directly, with no
        // animation.
        if (currentColor != newColor) {
            val view = holder.tariffNameView
            view.startTariffChangeAnimation(currentColor, newColor, textColor, service.tariffName)
        } else {
            holder.tariffNameView.tariffColor = newColor
            holder.tariffNameView.setTextColor(textColor)
            holder.tariffNameView.text = service.tariffName
        }
    }

    private fun TariffLabelView.startTariffChangeAnimation(fromColor: Int, toColor: Int, textColor: ColorStateList, name: String) {
        val animator = ValueAnimator()
        // Three keyframes make the colour travel from the old value through white to the new one
        // over 400 ms, with ArgbEvaluator interpolating each channel.
        animator.setIntValues(fromColor, Color.WHITE, toColor)
        animator.setEvaluator(ArgbEvaluator())
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            // The text and its colour switch once, after the halfway point, when the background is
            // near white; the text != name check stops a repeat on later frames.
            if (valueAnimator.animatedFraction > 0.5 && text != name) {
                setTextColor(textColor)
                text = name
            }
            tariffColor = value
        }
        animator.duration = 400
        animator.start()
    }


    /**
     * Creates and stores an adapter on the first request for an id; later calls return that same
     * instance.
     */
    private fun getServiceAdapter(flightId: String): OrderSegmentListAdapter {
        var adapter = segmentListAdapters[flightId]
        if (adapter == null) {
            adapter = OrderSegmentListAdapter()
            segmentListAdapters[flightId] = adapter
        }
        return adapter
    }
}
