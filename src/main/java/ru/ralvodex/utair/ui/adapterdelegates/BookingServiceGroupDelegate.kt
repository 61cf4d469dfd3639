/*
 * Fills a service group header with a flight number, a departure-to-arrival line and a reason text
 * for groups the server disabled. Each view is hidden when its data is missing, not shown empty.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import kotlinx.android.synthetic.main.item_service_group.*
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.services.items.BookingServicesGroupItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.utair.android.R

class BookingServiceGroupDelegate : DisplayableItemDelegate<BookingServicesGroupItem>(R.layout.item_service_group) {

    override val itemBinder: (BookingServicesGroupItem, ContainerViewHolder, List<Any?>) -> ContainerViewHolder = { item, holder, _ ->

        holder.apply {
            val resources = itemView.resources
            flightNumber.setVisible(!item.flightNumber.isNullOrBlank())
            flightNumber.text = item.flightNumber

            // Both cities must be non-blank for the line to show. The text is formatted even when
            // the line is hidden, so a null city yields hidden text rather than an error.
            segmentAirports.setVisible(!item.arrivalCity.isNullOrBlank() && !item.departureCity.isNullOrBlank())
            segmentAirports.text = resources
                .getString(ru.ralvodex.utair.ui.R.string.booking_services_destination)
                .format(item.departureCity, item.arrivalCity)

            // The description is set on every bind but is visible only when isDisabledByServer is
            // true.
            disableReason.setVisible(item.isDisabledByServer)
            disableReason.text = item.description
        }
    }

    override val canBindItem: (DisplayableItem) -> Boolean = { item -> item is BookingServicesGroupItem }
}
