/*
 * Turns a flight search result into the flat row list a list adapter shows. Flights are walked in
 * order, and each one yields an optional group header, a summary card and a 15dp spacer. A flight
 * whose id is in the expanded set also gets one detail row per segment and a rounded closing row,
 * placed between its card and its spacer. The context only resolves string resources for the
 * duration and time texts.
 */
package ru.ralvodex.utair.ui.transformers

import android.content.Context
import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.domain.models.booking.flight.Layover
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.flight_list.items.FlightListBottomRoundedItem
import ru.ralvodex.utair.ui.booking.flight_list.items.FlightListItem
import ru.ralvodex.utair.ui.booking.flight_list.items.LayoversItem
import ru.ralvodex.utair.ui.booking.flight_list.items.SegmentFlightListItem
import ru.ralvodex.utair.ui.booking.flight_list.models.FlightListPM
import ru.ralvodex.utair.ui.booking.tariff.items.FlightTypeItem
import ru.ralvodex.utair.ui.booking_v2.util.formatPossibleDepartureTimes
import ru.ralvodex.utair.ui.booking_v2.util.getNotificationTime
import ru.ralvodex.utair.ui.util.DateFormatters.HOURS_MINUTES
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.getDurationString
import ru.ralvodex.utair.ui.util.adapters.items.HorizontalSpaceItem

class FlightListTransformer(private val context: Context) :
    DisplayableDataTransformer<FlightListPM, Set<String>, String> {
    override fun transform(
        data: FlightListPM,
        expandedData: Set<String>,
        selectedData: String
    ): DisplayableData<FlightListPM> {
        val list = mutableListOf<DisplayableItem>()
        data.flights
            .forEachIndexed { i, flight ->
                if (i == 0 || data.flights[i - 1].hasLayovers != flight.hasLayovers) {
                    getHeader(flight, data.sectionSubtitleText)?.let(list::add)
                }
                // A missing standby info or departure-times info makes both values null, and then
                // the matching formatted fields on the card stay null.
                val depTimes = flight.standbyFlightInfo?.probableDepartureTimesInfo?.possibleDepartureTimes
                val dueTime = flight.standbyFlightInfo?.probableDepartureTimesInfo?.userNotificationDueTime
                list.add(
                    FlightListItem(
                        flight,
                        flight.id,
                        formattedDepartureTime = flight.firstSegment.departureTime.format(HOURS_MINUTES),
                        formattedArrivalTime = flight.lastSegment.arrivalTime.format(HOURS_MINUTES),
                        formattedDuration = getDurationString(context,R.string.pattern_flight_duration_prefix1, flight.duration),
                        formattedPossibleDepartureTimes = depTimes?.let { formatPossibleDepartureTimes(context, it) },
                        formattedNotificationTime = dueTime?.let { getNotificationTime(context, it) },
                        formattedPrice = formatPrice(
                            data.prices[flight]?.toFloat() ?: 0F,
                            data.currencyCode
                        ),
                        isRecommended = data.recommendedFlights.contains(flight),
                        isExpanded = expandedData.contains(flight.id),
                        vehicleName = flight.segments.firstOrNull()?.vehicleName,
                        oakFullName = flight.segments.firstOrNull()?.oakFullName,
                        layoverItems = flight.layovers.map(::getLayoverItems)
                    )
                )
                // This uses the same id check as isExpanded above, so the card's expanded state
                // and the presence of the detail rows always agree.
                if (expandedData.contains(flight.id)) {
                    list.addAll(getSegmentFlightListItems(flight.segments, flight.layovers))
                    list.add(FlightListBottomRoundedItem())
                }
                // The spacer is added after every flight, including the last one.
                list.add(HorizontalSpaceItem(heightDp = 15))
            }
        return DisplayableData(data, list)
    }

    /**
     * Picks the direct or layover heading from hasLayovers and passes the subtitle through
     * unchanged, even when it is null.
     */
    private fun getHeader(flight: Flight, sectionSubtitleText: String?) : FlightTypeItem {
        val stringId = if (flight.hasLayovers) R.string.flight_list_header_layover_flights else R.string.flight_list_header_direct_flights
        return FlightTypeItem(stringId, sectionSubtitleText)
    }

    /**
     * Builds a layover row used in two places: the summary card's layoverItems list and the
     * segment rows in the expanded detail.
     */
    private fun getLayoverItems(layover: Layover) =
        LayoversItem(
            formattedDuration = getDurationString(context, R.string.flight_list_layover_duration_prefix, layover.duration),
            layoverPortCode = layover.layoverPortCode,
            layoverPortName = layover.layoverPortName,
            layoverCityCode = layover.layoverCityCode,
            layoverCityName = layover.layoverCityName
        )

    /**
     * The layover at index i is attached to segment i, so it shows after that leg. With 3 segments
     * and 2 layovers, segments 0 and 1 carry a layover and segment 2 gets null. Extra layovers
     * beyond the segment count are dropped.
     */
    private fun getSegmentFlightListItems(segments: List<Segment>, layovers: List<Layover>): List<SegmentFlightListItem> {
        return segments.mapIndexed { index, segment ->
            SegmentFlightListItem(
                formattedDuration = getDurationString(context, R.string.pattern_flight_duration_prefix2, segment.duration),
                oakFullName = segment.oakFullName,
                vehicleName = segment.vehicleName,
                vehicleDetailUrl = segment.vehicleDetailUrl,
                flightNumberFull = segment.flightNumberFull,
                departurePortCode = segment.departurePortCode,
                departurePortName = segment.departurePortName,
                arrivalPortCode = segment.arrivalPortCode,
                arrivalPortName = segment.arrivalPortName,
                formattedDepartureTime = segment.departureTime.format(HOURS_MINUTES),
                formattedArrivalTime = segment.arrivalTime.format(HOURS_MINUTES),
                layoversItem = if (index < layovers.size) getLayoverItems(layovers[index]) else null
            )
        }
    }
}
