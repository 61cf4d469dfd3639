/*
 * Binds flight search result rows (FlightListItem) to the item_flight_search_result layout inside
 * a delegate-based list adapter. The binder fills time, duration, route, price and layover text
 * from strings the item already holds formatted. It chooses between a standby layout (dashed
 * times, tariff title, possible departure times, notification block) and the standard layout from
 * standbyFlightInfo and hasStandByTariff. Because view holders are reused, each optional view gets
 * its visibility set on every path. Taps on the layover label report the flight id with the
 * toggled expansion state, and taps on the whole row hand the Flight to onFlightClicked.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import android.content.Context
import android.widget.TextView
import kotlinx.android.synthetic.main.item_flight_search_result.*
import ru.ralvodex.androidext.isVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.flight_list.items.FlightListItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.utair.android.R

/**
 * The expand callback gets the flight id and the expanded state being requested; the row callback
 * gets the whole Flight.
 */
class FlightListDelegate(
        private val onFlightExpandClicked: (String, Boolean) -> Unit,
        private val onFlightClicked: (Flight) -> Unit
) : DisplayableItemDelegate<FlightListItem>(R.layout.item_flight_search_result) {

    /**
     * Only FlightListItem instances are claimed by this delegate.
     */
    override val canBindItem: (DisplayableItem) -> Boolean = { item -> item is FlightListItem }

    /**
     * The payload list is ignored, so every bind redraws the whole row; the lambda returns the
     * same holder through holder.apply.
     */
    override val itemBinder: (FlightListItem, ContainerViewHolder, List<Any?>) -> ContainerViewHolder =
            { item, holder, _ ->
                val context = holder.itemView.context
                val flight = item.flight

                holder.apply {

                    // Any flight with standbyFlightInfo shows the dashed placeholder times, even
                    // when hasStandByTariff is false.
                    if (flight.standbyFlightInfo == null) {
                        // Time
                        flightTimeInterval.text = context.getString(R.string.flight_list_time_interval,
                                item.formattedDepartureTime, item.formattedArrivalTime)
                    } else {
                        // Unknown flight time standby flight
                        flightTimeInterval.text =  "—:— — —:—"
                    }

                    // Both conditions are needed, so a standby flight without a standby tariff
                    // takes the standard branch: it shows formattedDuration but keeps the dashed
                    // times.
                    if (flight.standbyFlightInfo != null && flight.hasStandByTariff) {
                        // Standby tariff info
                        val flightStandbyInfo = flight.standbyFlightInfo
                        val tariffTile = flightStandbyInfo?.description?.title
                        duration.text = context.getString(R.string.flight_list_unknown_travel_time)
                        // A null description title hides the tariff title view instead of leaving
                        // it blank.
                        tariffTitle.isVisible = tariffTile != null
                        tariffTitle.text = tariffTile
                        if (item.formattedPossibleDepartureTimes != null) {
                            possibleFlightTimes.isVisible = true
                            possibleFlightTimes.text = item.formattedPossibleDepartureTimes
                        } else possibleFlightTimes.isVisible = false

                        // The divider and the notification time appear only as a pair.
                        if (item.formattedNotificationTime != null) {
                            // Show divider notification block
                            dividerView.isVisible = true
                            notificationTime.isVisible = true
                            notificationTime.text = item.formattedNotificationTime
                        } else {
                            dividerView.isVisible = false
                            notificationTime.isVisible = false
                        }
                    } else {
                        // Standard tariff info
                        duration.text = item.formattedDuration
                        // This branch resets every standby-only view, because a reused holder may
                        // still show them from an earlier standby row.
                        dividerView.isVisible = false
                        notificationTime.isVisible = false
                        possibleFlightTimes.isVisible = false
                        tariffTitle.isVisible = false
                    }

                    // Direct flights show the vehicle and oak lines and, outside the standby
                    // tariff case, put "number, " before the route. Flights with layovers hide
                    // both lines and get no prefix.
                    val flightNumber = if (!flight.hasLayovers) {
                        bindVehicle(vehicle, item.vehicleName)
                        bindSegmentOakInfo(oakFullName, item.oakFullName)

                        if (flight.standbyFlightInfo != null && flight.hasStandByTariff) {
                            // Unknown flight number for standby tariff
                            ""
                        } else{
                            "${flight.firstSegment.flightNumberFull}, "
                        }
                    } else {
                        oakFullName.isVisible = false
                        vehicle.isVisible = false
                        ""
                    }
                    // Example: "XX 123, " plus "Moscow, VKO – Sochi, AER" makes one label.
                    flightNumberAirports.text = flightNumber + getAirportsInfoText(flight)
                    bindLayoverInfoText(context, holder, item)

                    val priceColor = when {
                        // Recommended flights get the accent price color, and all others get the
                        // main text color.
                        item.isRecommended -> R.color.secondary_accent
                        else -> R.color.text_main
                    }

                    // Price
                    price.text = item.formattedPrice
                    price.setTextColor(context.getColorCompat(priceColor))

                    // Layover bg
                    layoverInfoBackgroundView.isVisible = item.isExpanded
                    // The two backgrounds are mutually exclusive, so exactly one of them is
                    // visible for any expansion state.
                    layoverInfoBackgroundViewRounded.isVisible = !item.isExpanded

                    // Actions
                    layoverInfo.setOnClickListener {
                        // The click does not change item.isExpanded itself. The arrow and the
                        // backgrounds only change when the row is bound again with an updated
                        // item.
                        onFlightExpandClicked(flight.id, item.isExpanded.not())
                    }

                    // The debounced listener guards against repeated row taps firing
                    // onFlightClicked several times.
                    holder.itemView.setDebouncingOnClickListener { onFlightClicked(flight) }

                }


            }

    private fun bindSegmentOakInfo(view: TextView, oakFullName: String?) {
        fun showSegmentInfo(show: Boolean) {
            view.isVisible = show
        }

        val context = view.context
        // A null, empty or whitespace-only name hides the view.
        val isOakNotEmpty = oakFullName.isNullOrBlank().not()

        showSegmentInfo(isOakNotEmpty)

        val flightOak = context.getString(R.string.flight_list_oak)
        // The text is still formatted when the view is hidden, with null replaced by an empty
        // string.
        val oak = String.format(flightOak, oakFullName ?: "")

        view.text = oak
    }

    private fun bindVehicle(vehicle: TextView, vehicleName: String?) {
        vehicle.text = vehicleName
        // The text is always set, but it is only visible when the name has non-blank content.
        vehicle.isVisible = vehicleName.isNullOrBlank().not()
    }

    /**
     * The route runs from the first segment's departure to the last segment's arrival, so
     * intermediate layover airports never appear here.
     */
    private fun getAirportsInfoText(flight: Flight): String {
        val firstSegment = flight.firstSegment
        val lastSegment = flight.lastSegment
        val from = "${firstSegment.departurePortName}, ${firstSegment.departurePortCode}"
        val to = "${lastSegment.arrivalPortName}, ${lastSegment.arrivalPortCode}"

        return "$from – $to"
    }

    private fun bindLayoverInfoText(
            context: Context,
            holder: ContainerViewHolder,
            item: FlightListItem
    ) {
        with(holder) {
            // Visibility follows flight.hasLayovers, not the size of layoverItems.
            layoverInfo.isVisible = item.flight.hasLayovers

            // With zero layover items neither branch runs, and the label keeps whatever text it
            // had before.
            when (val layoversCount = item.layoverItems.size) {
                1 -> {
                    val layoverItem = item.layoverItems.first()
                    layoverInfo.text =
                            context.getString(
                                    R.string.flight_list_layover_duration,
                                    layoverItem.formattedDuration,
                                    layoverItem.layoverCityName,
                                    layoverItem.layoverPortCode
                            )
                }
                in 2..Int.MAX_VALUE -> {
                    // The count selects the plural form and is also passed as a string format
                    // argument.
                    layoverInfo.text =
                            context.resources.getQuantityString(R.plurals.flight_list_layover_duration_multiple,
                                    layoversCount,
                                    layoversCount.toString()
                            )
                }
            }

            // The arrow is only set when layovers exist; it points up for an expanded row and down
            // for a collapsed one.
            if (item.layoverItems.size > 0) {
                val resDrawable = when {
                    item.isExpanded -> R.drawable.ic_arrow_drop_up_blue_24dp
                    else -> R.drawable.ic_arrow_drop_down_blue_24dp
                }
                // The drawable goes in the end slot, so the arrow follows layout direction in
                // right-to-left locales.
                layoverInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resDrawable, 0)
            }

        }
    }
}
