/*
 * Binds one flight row of a list to a ContainerViewHolder. canBindItem accepts only
 * FlightListFlightItem, and the binder fills in layovers, flight numbers, times, duration,
 * airports and price from the item. It then wires three click listeners that pass the item's
 * flightIndex to the callbacks given to the constructor. Standby flights show dashes instead of
 * exact times and a probable-times text instead of a duration. Segments are read with first() and
 * last(), so an item with an empty segment list throws.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

import android.text.SpannableStringBuilder
import android.widget.TextView
import kotlinx.android.synthetic.main.item_flight_list_flght.*
import ru.ralvodex.androidext.isVisible
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking_v2.R
import ru.ralvodex.utair.ui.booking_v2.flight_list.items.FlightListFlightItem
import ru.ralvodex.utair.ui.booking_v2.util.getStandByTimesInfo
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.getDrawableCompat
import ru.ralvodex.utair.ui.util.getDurationString
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate

class FlightListFlightDelegate(
    private val onFlightClicked: (flightIndex: Int) -> Unit,
    private val onFlightVehicleNameClicked: (flightIndex: Int) -> Unit,
    private val onExpandLayoverClicked: (flightIndex: Int) -> Unit
) : DisplayableItemDelegate<FlightListFlightItem>(R.layout.item_flight_list_flght) {
    override val canBindItem: (DisplayableItem) -> Boolean = { item -> item is FlightListFlightItem }
    /**
     * Payloads are ignored, so every bind refreshes the whole row. The listeners are replaced on
     * each bind, which makes a recycled holder report the index of the item it currently shows.
     */
    override val itemBinder: (FlightListFlightItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder = { item, holder, _ ->
        val textColor = if (item.isRecommended) R.color.white else R.color.text_main
        val priceBackground = if (item.isRecommended) holder.context.resources.getDrawableCompat(R.drawable.bg_rounded_rect_green_6dp) else null
        holder.apply {
            bindLayoverInfo(item)
            bindFlightMainInfo(item)
            bindFlightTimes(item)
            bindFlightDuration(item)
            flightCheck.isChecked = item.isSelected
            flightContent.isSelected = item.isSelected
            flightAirportsInfo.text = getAirportsInfoText(item)
            flightPrice.text = context.getString(R.string.flight_list_price, item.price.formatPrice(item.currencyCode))
            flightPrice.setTextColor(context.getColorCompat(textColor))
            // A null background clears the green background that a recycled holder may still carry
            // from a recommended row.
            flightPrice.background = priceBackground
            itemView.setOnClickListener { onFlightClicked(item.flightIndex) }
            flightVehicleName.setOnClickListener { onFlightVehicleNameClicked(item.flightIndex) }
            flightLayoverShortInfo.setOnClickListener { onExpandLayoverClicked(item.flightIndex) }
        }
    }
    /**
     * Times span the whole journey, from the first segment's departure to the last segment's
     * arrival. For example, segments 08:10–10:00 and 12:30–14:05 show 08:10 and 14:05.
     */
    private fun ContainerViewHolder.bindFlightTimes(item: FlightListFlightItem) {
        if (item.standbyFlightInfo == null) {
            flightDepartureTime.text = item.segments.first().departureTime.format(DateFormatters.HOURS_MINUTES)
            flightArrivalTime.text = item.segments.last().arrivalTime.format(DateFormatters.HOURS_MINUTES)
        } else {
            flightDepartureTime.text = "—:—"
            flightArrivalTime.text = "—:—"
        }
    }
    private fun ContainerViewHolder.bindFlightDuration(item: FlightListFlightItem) {
        // append returns the builder itself, which is never null. So the elvis falls back to the
        // plain duration only when standbyFlightInfo is null. The leading newline pushes the
        // standby times onto their own line.
        val durationText = item.standbyFlightInfo?.let {
            val builder = SpannableStringBuilder("\n")
            builder.append(getStandByTimesInfo(context, it.probableDepartureTimesInfo))
        } ?: getDurationString(
            context,
            R.string.pattern_flight_duration_prefix1,
            item.flightDuration
        )
        flightDuration.text = durationText
    }
    /**
     * The route always runs from the first segment's departure port to the last segment's arrival
     * port, so intermediate stops never appear here.
     */
    private fun getAirportsInfoText(item: FlightListFlightItem): String {
        val firstSegment = item.segments.first()
        val lastSegment = item.segments.last()
        return "${firstSegment.departurePortName}, ${firstSegment.departurePortCode} – ${lastSegment.arrivalPortName}, ${lastSegment.arrivalPortCode}"
    }
    private fun ContainerViewHolder.bindFlightMainInfo(item: FlightListFlightItem) {
        if (item.layoverCount == 0) {
            val segment = item.segments.first()
            bindSegmentVehicleInfo(flightNumber, flightVehicleName, segment)
            bindSegmentOakInfo(flightOakFullName, segment)
        } else {
            // joinToString uses its default ", " separator, so a connection lists every segment's
            // full number. The vehicle and oak views are hidden because they describe a single
            // segment.
            flightNumber.text = item.segments.joinToString(transform = Segment::flightNumberFull)
            flightNumber.isVisible = true
            flightVehicleName.isVisible = false
            flightOakFullName.isVisible = false
        }
    }
    private fun bindSegmentVehicleInfo(flightNumberView: TextView, vehicleNameView: TextView, segment: Segment) {
        // The flight number is tied to the vehicle name, so a direct segment without a vehicle
        // name hides its number too.
        flightNumberView.isVisible = !segment.vehicleName.isNullOrEmpty()
        vehicleNameView.isVisible = !segment.vehicleName.isNullOrEmpty()
        flightNumberView.text = segment.flightNumberFull
        vehicleNameView.text = segment.vehicleName ?: ""
        // vehicle name is highlighted when a detail page is available for it
        val vehicleNameColor = if (segment.vehicleDetailUrl.isNullOrEmpty()) R.color.text_main else R.color.colorAccent
        vehicleNameView.setTextColor(flightNumberView.resources.getColorCompat(vehicleNameColor))
        vehicleNameView.tag = segment
    }
    private fun ContainerViewHolder.bindLayoverInfo(item: FlightListFlightItem) {
        // The layover line is shown only for connections. For zero layovers the else branch still
        // sets its text, but the view is already hidden.
        flightLayoverShortInfo.isVisible = item.layoverCount != 0
        val layover = item.firstLayover
        // Detailed text needs both exactly one layover and a non-null firstLayover. A count of 1
        // with a null firstLayover falls through to the plural text for 1, and a count of 2 picks
        // the plural form for 2.
        if (item.layoverCount == 1 && layover != null) {
            val durationString = getDurationString(context, R.string.flight_list_layover_duration_prefix, layover.duration)
            flightLayoverShortInfo.text = String.format(context.getString(R.string.flight_list_layover_duration),
                durationString, layover.layoverCityName, layover.layoverPortCode)
        } else {
            flightLayoverShortInfo.text = context.resources.getQuantityString(R.plurals.flight_list_layover_duration_multiple,
                item.layoverCount, item.layoverCount.toString())
        }
        // The relative end drawable points up when the layover segments are expanded and down
        // otherwise. It is reset on every bind, so recycled rows show the current state.
        flightLayoverShortInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
            if (item.isLayoverSegmentsExpanded) R.drawable.ic_arrow_drop_up_blue_24dp
            else R.drawable.ic_arrow_drop_down_blue_24dp, 0)
    }
}
