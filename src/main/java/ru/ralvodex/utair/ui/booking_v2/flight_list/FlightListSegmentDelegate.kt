/*
 * Renders one flight segment row of a RecyclerView list through the adapter-delegates library. The
 * adapter calls isForViewType to route FlightListSegmentItem entries here. It calls
 * onCreateViewHolder once per row view to inflate the layout and look up its text views, then
 * onBindViewHolder for each position to fill in times, airports, durations and flight details from
 * the item's segment. A tap on the vehicle name goes back through the constructor callback with
 * the item's segment index, so the delegate keeps no state of its own.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.hannesdorfmann.adapterdelegates3.AbsListItemAdapterDelegate

import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking_v2.R
import ru.ralvodex.utair.ui.booking_v2.flight_list.items.FlightListSegmentItem
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.getDurationString
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.layoutInflater

/**
 * The callback is this row's only way to report a tap, and the owner decides what the index is
 * used for.
 */
class FlightListSegmentDelegate(
    private val onLayoverVehicleNameClicked: (segmentIndex: Int) -> Unit
) : AbsListItemAdapterDelegate<FlightListSegmentItem, DisplayableItem, FlightListSegmentDelegate.ViewHolder>() {

    /**
     * The match is by type alone, and items and position are ignored, so every
     * FlightListSegmentItem in the list is handled by this delegate.
     */
    override fun isForViewType(item: DisplayableItem, items: MutableList<DisplayableItem>, position: Int): Boolean {
        return item is FlightListSegmentItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        // attachToRoot is false because RecyclerView attaches the row itself, and passing parent
        // still lets the root's layout params resolve against it.
        val view = context.layoutInflater().inflate(
                R.layout.item_flight_list_segment,
                parent,
                false
        )
        return ViewHolder(view)
    }

    /**
     * Payloads are ignored, so a partial change notification rebinds the whole row.
     */
    override fun onBindViewHolder(item: FlightListSegmentItem, viewHolder: ViewHolder, payloads: MutableList<Any>) {
        viewHolder.departureTime.text = item.segment.departureTime.format(DateFormatters.HOURS_MINUTES)
        viewHolder.arrivalTime.text = item.segment.arrivalTime.format(DateFormatters.HOURS_MINUTES)

        viewHolder.airportsInfo.text = getAirportsInfoText(item.segment)
        viewHolder.duration.text = getDurationString(viewHolder.context, R.string.pattern_flight_duration_prefix1, item.segment.duration)
        // This uses the item's layover, not its segment, so it shows waiting time rather than
        // flight time; a segment with no layover after it leaves the field empty.
        viewHolder.layoverDuration.text = item.layover?.let { getDurationString(viewHolder.context, R.string.flight_list_layover_duration_prefix, it.duration) }

        // The listener is replaced on every bind because holders are recycled. The lambda captures
        // this item, so a stale listener would report a previous row's index.
        viewHolder.vehicleName.setOnClickListener {
            onLayoverVehicleNameClicked(item.segmentIndex)
        }

        // Flight number, vehicle name and the oak name are filled in by helpers defined elsewhere,
        // from the same segment.
        bindSegmentOakInfo(viewHolder.oakFullName, item.segment)
        bindSegmentVehicleInfo(viewHolder.flightNumber, viewHolder.vehicleName, item.segment)
    }

    private fun getAirportsInfoText(segment: Segment): String {
        return "${segment.departurePortName}, ${segment.departurePortCode} \u2013 ${segment.arrivalPortName}, ${segment.arrivalPortCode}"
    }

    /**
     * Each view is found once when the holder is created, so binding a recycled row does no
     * findViewById lookups.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val airportsInfo: TextView = itemView.findViewById(R.id.layoverSegmentAirportsInfo)
        val duration: TextView = itemView.findViewById(R.id.layoverSegmentDuration)
        val layoverDuration: TextView = itemView.findViewById(R.id.layoverSegmentInfo)
        val flightNumber: TextView = itemView.findViewById(R.id.layoverSegmentFlightNumber)
        val oakFullName: TextView = itemView.findViewById(R.id.layoverSegmentOakFullName)
        val vehicleName: TextView = itemView.findViewById(R.id.layoverSegmentVehicleName)
        val departureTime: TextView = itemView.findViewById(R.id.layoverSegmentDepartureTime)
        val arrivalTime: TextView = itemView.findViewById(R.id.layoverSegmentArrivalTime)
    }
}
