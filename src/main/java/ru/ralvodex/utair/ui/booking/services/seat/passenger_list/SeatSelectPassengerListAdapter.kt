/*
 * Binds a flat list of seat-selection passengers into rows. The first row of each flight segment
 * also shows that segment's header: direction, cities and flight number. setData stores the
 * segments and the round-trip flag, then assigns the passenger list. bindViewHolder finds each
 * row's segment by segmentListIndex. Each row's seat text, price, price icon and Choose or Change
 * button come from the passenger's seat selection and from whether place selection is allowed for
 * that passenger.
 */
package ru.ralvodex.utair.ui.booking.services.seat.passenger_list

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.recycler_view.adapters.ListAdapter
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.services.seat.passenger_list.SeatSelectPassengerList.Passenger
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.R as UtairR
import ru.utair.android.R as AppR

/**
 * Every row is built from the item_seat_passenger layout passed to ListAdapter.
 */
internal class SeatSelectPassengerListAdapter :
        ListAdapter<Passenger, SeatSelectPassengerListAdapter.ViewHolder>(AppR.layout.item_seat_passenger) {

    /**
     * True when any segment goes in the Back direction; only then is the direction label shown in
     * segment headers.
     */
    private var isRoundTrip = false
    private var segments = emptyList<SeatSelectSegment>()

    fun setData(segments: List<SeatSelectSegment>, passengers: List<Passenger>) {
        this.segments = segments
        // Segments and the flag are stored before data is replaced, so any binding caused by the
        // new data looks up the new segments.
        this.isRoundTrip = segments.any { it.serviceSegment.direction == Direction.Back }
        data = passengers
    }

    override fun createViewHolder(itemView: View): ViewHolder {
        return ViewHolder(itemView)
    }

    override fun bindViewHolder(holder: ViewHolder, item: Passenger) {
        // A passenger whose segmentListIndex matches no stored segment is not bound at all.
        val segment = segments.firstOrNull { it.segmentListIndex == item.segmentListIndex }
        if (segment != null) {
            val isFirstPassengerForSegment = isFirstPassengerForSegment(holder, item)
            bindHeader(holder, segment, isFirstPassengerForSegment)
            bindPassenger(holder, segment, item)
        }
    }

    private fun bindHeader(holder: ViewHolder, segment: SeatSelectSegment, isFirstPassenger: Boolean) {
        with (holder) {
            // Non-first rows hide the header views explicitly because a recycled holder may still
            // show the header from an earlier first row.
            val headerViewsVisibility = if (isFirstPassenger) View.VISIBLE else View.GONE
            // header views are marked with the "segment_header" tag in the layout
            for (i in 0 until itemLayout.childCount) {
                // Only direct children of the row are checked, so a tagged view nested deeper
                // keeps whatever visibility it had.
                val view = itemLayout.getChildAt(i)
                if (view.tag == "segment_header") {
                    view.visibility = headerViewsVisibility
                }
            }
            if (isFirstPassenger) {
                // segment direction is only available in round trip
                segmentDirectionHeader.setVisible(isRoundTrip)
                // The when covers both Direction values, To and Back, so every header gets a label
                // even when the label stays hidden.
                segmentDirectionHeader.setText(when (segment.serviceSegment.direction) {
                    Direction.To -> R.string.direction_label_depart
                    Direction.Back -> R.string.direction_label_return
                })

                segmentDepartureCity.setText(segment.serviceSegment.departureCity)
                segmentArrivalCity.setText(segment.serviceSegment.arrivalCity)

                val flightNumberFormat = itemLayout.resources.getString(R.string.booking_services_seat_select_passenger_flight_number_label)
                // The format string from resources receives flightNumberFull as its only argument.
                flightNumber.text = String.format(flightNumberFormat, segment.serviceSegment.flightNumberFull)
            }
        }
    }

    private fun bindPassenger(holder: ViewHolder, segment: SeatSelectSegment, passenger: Passenger) {
        val isSelectionAvailable = segment.isSelectionAvailable

        with (holder) {
            passengerName.setText(passenger.fullName)
            passengerSeat.text = itemView.resources.getPassengerSeatDescription(passenger)

            // From here passengerSeat is the local seat data, which shadows the holder's TextView
            // of the same name used just above.
            val passengerSeat = passenger.seat
            // A seat counts as chosen only when it has a seat number, so a selection with a null
            // seatNumber is shown like no selection.
            if (passengerSeat != null && passengerSeat.seatNumber != null) {
                seatPrice.text = formatPrice(passengerSeat.seatPrice, passengerSeat.currencyCode)
                // The icon goes in the end position of the price text, chosen by
                // getSeatPriceDrawable.
                seatPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, getSeatPriceDrawable(passenger), 0)
                seatPrice.setVisible(true)
                // note that it is "isEnabled" not "isPurchased"
                seatPrice.isEnabled = !passengerSeat.isPurchased

                seatActionButton.isEnabled = true
                seatActionButton.setText(R.string.action_change)
            } else {
                // Rows without a chosen seat are enabled only when selection is available.
                seatActionButton.isEnabled = isSelectionAvailable
                seatPrice.setVisible(false)
                seatActionButton.setText(R.string.action_choose)
            }
            // These two lines run after either branch and override its button visibility:
            // passengers without place selection see the locked view and no button.
            seatLockedView.setVisible(!passenger.isPlaceSelectionAvailable)
            seatActionButton.setVisible(passenger.isPlaceSelectionAvailable)
        }
    }

    private fun Resources.getPassengerSeatDescription(passenger: Passenger): String {
        // The order of checks matters: a passenger without place selection gets the unavailable
        // text even if a seat is set.
        return if (!passenger.isPlaceSelectionAvailable) {
            getString(R.string.booking_services_seat_select_passenger_selection_unavailable)
        } else {
            val seat = passenger.seat
            when {
                seat == null || seat.seatNumber == null -> getString(R.string.booking_services_seat_select_passenger_no_seat)
                seat.isComfortSeat -> getString(R.string.booking_services_seat_select_passenger_comfort_seat, seat.seatNumber)
                else -> getString(R.string.booking_services_seat_select_passenger_standard_seat, seat.seatNumber)
            }
        }
    }

    private fun getSeatPriceDrawable(passenger: Passenger): Int {
        val seat = passenger.seat
        // Example: a comfort seat priced 0f gets the crown icon, a comfort seat priced 500f or any
        // standard seat gets the price-check icon.
        return if (seat != null && seat.isComfortSeat && seat.seatPrice == 0f) {
            AppR.drawable.ic_vip_crown_secondary_accent20dp
        } else {
            AppR.drawable.ic_global_price_check_selector
        }
    }

    /**
     * Relies on rows of one segment being adjacent in data. For rows with segmentListIndex 0, 0,
     * 1, positions 0 and 2 show headers, and position 0 always does because it has no previous
     * row.
     */
    private fun isFirstPassengerForSegment(holder: ViewHolder, passenger: Passenger): Boolean {
        val previousPassenger = if (holder.adapterPosition > 0) data[holder.adapterPosition - 1] else null
        return previousPassenger?.segmentListIndex != passenger.segmentListIndex
    }

    /**
     * Looks up every view once per holder; the row's root must be a ViewGroup or the cast below
     * fails.
     */
    class ViewHolder(itemView: View) : ListAdapter.ViewHolder(itemView) {

        val itemLayout: ViewGroup = itemView as ViewGroup

        /**
         * Clicks on the row are taken from the clickProxy view rather than the whole item.
         */
        override val clickTarget: View = itemView.findViewById(UtairR.id.clickProxy)

        // segment header
        val segmentDirectionHeader: TextView = itemView.findViewById(UtairR.id.directionLabel)
        val flightNumber: TextView = itemView.findViewById(AppR.id.flightNumber)
        val segmentDepartureCity: TextView = itemView.findViewById(AppR.id.departureCityName)
        val segmentArrivalCity: TextView = itemView.findViewById(AppR.id.arrivalCityName)

        // passenger views
        val passengerName: TextView = itemView.findViewById(UtairR.id.passengerName)
        val passengerSeat: TextView = itemView.findViewById(UtairR.id.passengerSeat)
        val seatPrice: TextView = itemView.findViewById(UtairR.id.seatPrice)
        val seatActionButton: TextView = itemView.findViewById(UtairR.id.seatActionButton)
        val seatLockedView: View = itemView.findViewById(UtairR.id.seatLockedView)
    }
}
