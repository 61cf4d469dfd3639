/*
 * Renders the flight header of a services block. itemBinder fills two localized templates, one
 * with the flight number and one with the departure and arrival cities, then sets the row's
 * vertical padding from the item's largeTopPadding flag.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import kotlinx.android.synthetic.main.item_booking_checkout_services_header.*
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.checkout_v2.items.BookingCheckoutServicesHeaderItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.utair.android.R

class BookingCheckoutServicesHeaderDelegate : DisplayableItemDelegate<BookingCheckoutServicesHeaderItem>(
  R.layout.item_booking_checkout_services_header
) {
  /**
   * True only for BookingCheckoutServicesHeaderItem; every other DisplayableItem yields false.
   */
  override val canBindItem: (DisplayableItem) -> Boolean = { item -> item is BookingCheckoutServicesHeaderItem }

  override val itemBinder: (BookingCheckoutServicesHeaderItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder =
    { item, vh, _ ->
      val context = vh.context

      val flightNumber = vh.itemView.context.getString(ru.ralvodex.utair.ui.R.string.booking_checkout_flight_number)

      vh.bookingCheckoutServicesHeaderFlightNumber.text =
          flightNumber.format(item.flightNumber)

      val destination = vh.itemView.context.getString(ru.ralvodex.utair.ui.R.string.booking_checkout_destination)

      vh.bookingCheckoutServicesHeaderDestination.text =
          destination.format(item.departureCity, item.arrivalCity)

      val topPadding = context.dpToPx(if (item.largeTopPadding) 28 else 4)

      vh.itemView.setPadding(0, topPadding, 0, context.dpToPx(18))

      vh
    }
}
