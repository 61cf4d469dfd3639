/*
 * Adapts one order's segments into list rows, with each row showing either a real segment or the
 * order's stub view. setData keeps the order and chooses the rows, so it must run before binding,
 * because bindViewHolder reads the stored order to decide which views to show. Stub rows take
 * their text from the order. Segment rows take route data from the segment, and their status panel
 * depends on the order's stand-by fields. Check-in clicks go to the assignable
 * startCheckInButtonClickAction.
 */
package ru.ralvodex.utair.ui.booking.orders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.recycler_view.adapters.ListAdapter
import ru.ralvodex.utair.domain.models.orders.OrderSegment
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.orders.models.OrderItem
import ru.ralvodex.utair.ui.booking_v2.util.getStandByTimesInfo
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.views.SegmentSummaryView
import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Direction

class OrderSegmentListAdapter : ListAdapter<OrderSegment, OrderSegmentListAdapter.ViewHolder>(
   R.layout.item_order_segment
) {

   private var orderItem: OrderItem? = null
   fun setData(order: OrderItem) {
      // An order equal to the stored one returns early, so data is not reassigned and the rows are
      // not rebound.
      if (this.orderItem == order) return
      this.orderItem = order
      // Empty and injected stubs both produce a single row, whose content later comes from the
      // order rather than from the stub segment.
      val segments = when {
         order.isEmptyStub -> listOf(createStubSegment())
         order.isInjectedStub() -> listOf(createStubSegment())
         else -> order.segments
      }
      data = segments
   }

   var startCheckInButtonClickAction: ((OrderSegment) -> Unit)? = null

   override fun createViewHolder(itemView: View): ViewHolder {
      val viewHolder = ViewHolder(itemView)
      viewHolder.startCheckInButton.setOnClickListener {
         // The position is read when the click happens, not at bind time, so the action gets the
         // segment currently shown in that row.
         startCheckInButtonClickAction?.invoke(getItem(viewHolder.adapterPosition)!!)
      }
      return viewHolder
   }

   override fun bindViewHolder(holder: ViewHolder, item: OrderSegment) {
      val orderItem: OrderItem? = orderItem
      // An unsuccessful order that is not an empty stub keeps its real segments from setData, so
      // each of its rows shows the same stub content; an order with two segments therefore shows
      // two identical stub rows.
      val emptyStub = orderItem?.isEmptyStub == true || orderItem?.isSuccessful == false
      // stub orders show only the stub views, real segments show everything else
      if (emptyStub) {
         // Every direct child of the row root is hidden except the two stub city views and the
         // status text.
         val v = holder.itemContentView
         (0 until v.childCount)
            .map { v.getChildAt(it) }
            .forEach {
               when (it) {
                  holder.stubArrivalCityView,
                  holder.stubDepartureCityView,
                  holder.statusTextView -> it.visibility = View.VISIBLE
                  else -> it.visibility = View.GONE
               }
            }
      } else {
         // This is the reverse toggle, and it runs before the panel binding, which may then hide
         // the check-in button and its padding again.
         val v = holder.itemContentView
         (0 until v.childCount)
            .map { v.getChildAt(it) }
            .forEach {
               when (it) {
                  holder.stubArrivalCityView,
                  holder.stubDepartureCityView,
                  holder.statusTextView -> it.visibility = View.GONE
                  else -> it.visibility = View.VISIBLE
               }
            }
      }
      if (emptyStub) {
         // The assertion holds because emptyStub can only be true when orderItem is non-null: both
         // conditions compare a safe call against a non-null Boolean.
         bindStub(holder, orderItem!!)
      } else {
         bindSegment(holder, item)
      }
   }

   private fun bindSegment(holder: ViewHolder, segment: OrderSegment) {
      holder.segmentView.setContent(
         segment.departureCityName, segment.departureTime,
         segment.departurePortName, segment.departurePortCode,
         segment.arrivalCityName, segment.arrivalTime,
         segment.arrivalPortName, segment.arrivalPortCode,
         segment.flightNumber,
         segment.flightTimeSeconds,
         segment.isStandBySegment
      )
      val orderItem = this.orderItem
      // The panel choice depends on the order, not the segment, so every segment of one order uses
      // the same panel.
      if (orderItem?.standByNotificationDue != null || orderItem?.standByGenericText != null)
      {
         bindStandByNotificationState(holder)
      } else {
         bindStandardPanelState(holder, segment)
      }
   }

   private fun bindStub(holder: ViewHolder, item: OrderItem) {
      val isInjectedStub = item.isInjectedStub()
      val isEmptyStub = item.isEmptyStub
      holder.stubDepartureCityView.text = when {
         isInjectedStub -> "Лапландия"
         else -> item.departureCityName
      }
      holder.stubArrivalCityView.text = when {
         isInjectedStub -> "Бобруйск"
         else -> item.arrivalCityName
      }

      val arrowIcon = when {
         item.isRoundTrip -> R.drawable.ic_arrow_round_trip_black_24dp
         else -> R.drawable.ic_arrow_one_way_black_24dp
      }
      holder.stubDepartureCityView.setCompoundDrawablesRelativeWithIntrinsicBounds(
         0, 0, arrowIcon, 0
      )
      // Status text precedence is injected stub, then empty stub, then the order's
      // loadErrorMessage, and finally the empty-ticket string.
      holder.statusTextView.text = holder.itemView.resources.run {
         when {
            isInjectedStub -> getString(R.string.order_list_injected_stub_description)
            isEmptyStub -> getString(R.string.order_list_empty_stub_description)
            else -> item.loadErrorMessage
               ?: getString(R.string.order_list_empty_ticket)
         }
      }
   }

   private fun bindStandardPanelState(holder: ViewHolder, segment: OrderSegment) {
      holder.startCheckInButton.setVisible(true)
      holder.startCheckinButtonPadding.setVisible(true)
      val checkInIsOpen = segment.checkInIsOpen
      val closeTime = segment.checkInCloseTime
      val statusText = when {
         // If check-in is open with a close time, for example 14:05, the close-time string gets
         // that time formatted as hours and minutes; an open segment with no close time, or any
         // closed segment, gets the open-time string.
         checkInIsOpen && closeTime != null ->  {
            holder.itemView.resources.getString(
               R.string.order_list_checkin_close_time,
               closeTime.format(DateFormatters.HOURS_MINUTES)
            )
         }
         else -> {
            holder.itemView.resources.getString(R.string.order_list_checkin_open_time)
         }
      }
      // The button stays visible but only accepts taps while check-in is open.
      holder.startCheckInButton.isEnabled = checkInIsOpen
      holder.checkInStatusView.text = statusText
   }

   private fun bindStandByNotificationState(holder: ViewHolder) {
      holder.startCheckInButton.setVisible(false)
      holder.startCheckinButtonPadding.setVisible(false)

      // Reached only from bindSegment after a stand-by field was found non-null, which already
      // required a non-null orderItem.
      val orderItem = orderItem!!

      // The notification due time takes precedence over the generic text; a missing times list
      // becomes empty and missing generic text becomes an empty label.
      val statusText = if (orderItem.standByNotificationDue != null) {
         getStandByTimesInfo(
            holder.itemView.context,
            orderItem.standByTimesList ?: emptyList(),
            orderItem.standByNotificationDue!!
         )
      } else {
         orderItem.standByGenericText ?: ""
      }
      holder.checkInStatusView.text = statusText
   }

   class ViewHolder(itemView: View) : ListAdapter.ViewHolder(itemView) {
      /**
       * The root must be a ViewGroup, because bindViewHolder toggles the visibility of its direct
       * children.
       */
      val itemContentView: ViewGroup = itemView as ViewGroup

      val segmentView: SegmentSummaryView = itemView.findViewById(R.id.segmentSummary)
      val checkInStatusView: TextView = itemView.findViewById(R.id.checkInStatusLabel)
      val startCheckInButton: View = itemView.findViewById(R.id.confirmButton)
      val startCheckinButtonPadding: View = itemView.findViewById(R.id.startCheckinButtonPadding)

      val stubDepartureCityView: TextView = itemView.findViewById(R.id.stubDepartureCityView)
      val stubArrivalCityView: TextView = itemView.findViewById(R.id.stubArrivalCityView)
      val statusTextView: TextView = itemView.findViewById(R.id.statusTextView)

      override val clickTarget: View? = null
   }
}

/**
 * Text fields are empty, both times are LocalDateTime.MIN, the flight time is zero, flags are false
 * and nullable fields are null; only flightNumber carries a value.
 */
private fun createStubSegment(): OrderSegment {
    // These values never reach the screen, because rows built from this segment are bound through
    // bindStub, which reads only the order.
    return OrderSegment(
        id = "",
        orderId = "",
        departurePortCode = "",
        departurePortName = "",
        departureCityCode = "",
        departureCityName = "",
        arrivalPortCode = "",
        arrivalPortName = "",
        arrivalCityCode = "",
        arrivalCityName = "",
        departureTime = LocalDateTime.MIN,
        arrivalTime = LocalDateTime.MIN,
        airCompanyCode = "",
        flightNumber = "fake_id",
        direction = Direction.To,
        internalId = null,
        checkInCloseTime = null,
        checkInIsOpen = false,
        flightTimeSeconds = 0,
        isStandBySegment = false,
        standByGenericText = null
    )
}
