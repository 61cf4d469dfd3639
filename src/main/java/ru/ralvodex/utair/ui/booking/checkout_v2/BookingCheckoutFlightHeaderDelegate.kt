/*
 * Binds the flight header row of the checkout list. The delegate accepts only
 * BookingCheckoutFlightHeaderItem instances. Its binder wires a click that reports the item's
 * flight index to the callback passed in, then fills the formatted price, the arrow and the route
 * text. Expansion state is never changed here, so the arrow changes only when the row is bound
 * again with an item whose isExpanded differs.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import kotlinx.android.synthetic.main.item_booking_checkout_flight_header.*
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.checkout_v2.items.BookingCheckoutFlightHeaderItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.formatPrice
import ru.utair.android.R

class BookingCheckoutFlightHeaderDelegate(
    private val onFlightHeaderClicked: (Int) -> Unit
) : DisplayableItemDelegate<BookingCheckoutFlightHeaderItem>(R.layout.item_booking_checkout_flight_header) {

    override val canBindItem: (DisplayableItem) -> Boolean = { it is BookingCheckoutFlightHeaderItem }

    override val itemBinder: (BookingCheckoutFlightHeaderItem, ContainerViewHolder, List<Any?>) -> ContainerViewHolder =
        { item, holder, _ ->
            holder.itemView.setOnClickListener {
                // The listener is replaced on every bind, so a recycled view reports the index of
                // the item it currently shows.
                onFlightHeaderClicked.invoke(item.flightIndex)
            }

            holder.run {

                bookingCheckoutFlightHeaderPrice.text = formatPrice(item.flightPrice, item.flightCurrency)

                // An up arrow marks an expanded flight and a down arrow a collapsed one.
                val arrowResId = if (item.isExpanded) {
                    R.drawable.ic_arrow_drop_up_black_24dp
                } else {
                    R.drawable.ic_arrow_drop_down_black_24dp
                }
                bookingCheckoutFlightHeaderArrow.setImageResource(arrowResId)

                // The string resource receives the forward direction as its first argument and the
                // return direction as its second.
                bookingCheckoutFlightHeaderDestination.text = String.format(
                    itemView.context.getString(R.string.booking_checkout_destination),
                    item.flightForwardDirection,
                    item.flightReturnDirection
                )
            }
            holder
        }
}
