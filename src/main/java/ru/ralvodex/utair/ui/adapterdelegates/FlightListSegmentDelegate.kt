/*
 * Binds a SegmentFlightListItem into the flight search result segment row. Each bind looks up the
 * TextViews by id and fills in the flight number with both airports, the duration, an optional
 * layover, the oak line and the vehicle name. Optional lines are hidden when their value is null
 * or blank.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import android.widget.TextView
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.flight_list.items.SegmentFlightListItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.utair.android.R

class FlightListSegmentDelegate : DisplayableItemDelegate<SegmentFlightListItem>(
    R.layout.item_flight_search_result_segment
) {
    override val itemBinder:
            (SegmentFlightListItem, ContainerViewHolder, payloads: List<Any>) -> ContainerViewHolder =
        { item, holder, _ ->
            holder.containerView.findViewById<TextView>(R.id.flightNumberSegmentAirports).text =
                "${item.flightNumberFull}, ${getAirportsInfoText(item)}"

            holder.containerView.findViewById<TextView>(R.id.segmentDuration).text =
                item.formattedDuration

            holder.containerView.findViewById<TextView>(R.id.segmentLayoverInfo).apply {
                // The layover line shows only when layoversItem exists. When it is null, the text
                // is also set to null and the view is hidden.
                setVisible(item.layoversItem != null)
            }.text = item.layoversItem?.formattedDuration

            bindSegmentOakInfo(
                view = holder.containerView.findViewById<TextView>(R.id.segmentOakFullName),
                flightInfo = item
            )

            bindVehicle(
                view = holder.containerView.findViewById<TextView>(R.id.vehicle),
                vehicle = item
            )

            holder
        }

    override val canBindItem: (DisplayableItem) -> Boolean = { it is SegmentFlightListItem }

    private fun bindSegmentOakInfo(
        view: TextView,
        flightInfo: SegmentFlightListItem
    ) {
        // Null or blank names hide the view. A null name is still formatted as an empty string, so
        // the format call never receives null.
        view.setVisible(!flightInfo.oakFullName.isNullOrBlank())
        view.text = view.context.getString(R.string.flight_list_oak)
            .format(flightInfo.oakFullName ?: "")
    }

    private fun bindVehicle(
        view: TextView,
        vehicle: SegmentFlightListItem
    ) {
        view.text = vehicle.vehicleName
        // The text is set even when it is blank, but the view is then hidden.
        view.setVisible(!vehicle.vehicleName.isNullOrBlank())
    }

    /**
     * For example, names A and B with codes AAA and BBB give "A, AAA – B, BBB".
     */
    private fun getAirportsInfoText(info: SegmentFlightListItem): String =
        "${info.departurePortName}, ${info.departurePortCode} – " +
                "${info.arrivalPortName}, ${info.arrivalPortCode}"
}
