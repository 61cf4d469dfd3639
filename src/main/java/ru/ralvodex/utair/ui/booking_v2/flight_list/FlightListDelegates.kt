/*
 * Fill segment TextViews from a Segment. One writes the formatted oakFullName line. The other
 * writes the flight number and vehicle name, with a color that shows whether a detail URL exists.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

import android.widget.TextView
import ru.ralvodex.androidext.isVisible
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.ui.booking_v2.R
import ru.ralvodex.utair.ui.util.getColorCompat

fun bindSegmentOakInfo(oakView: TextView, segment: Segment) {
    val context = oakView.context
    oakView.isVisible = !segment.oakFullName.isNullOrEmpty()
    // Text is set even when the view is hidden. A null name is replaced by an empty string so
    // format never prints "null".
    oakView.text = context.getString(R.string.flight_list_oak).format(segment.oakFullName ?: "")
}

fun bindSegmentVehicleInfo(flightNumberView: TextView, vehicleNameView: TextView, segment: Segment) {
    // Both views hide together whenever vehicleName is empty, so the flight number hides too even
    // when it has a value.
    flightNumberView.isVisible = !segment.vehicleName.isNullOrEmpty()
    vehicleNameView.isVisible = !segment.vehicleName.isNullOrEmpty()

    flightNumberView.text = segment.flightNumberFull
    vehicleNameView.text = segment.vehicleName ?: ""

    // The accent color marks a vehicle name that has a detail URL. Otherwise the main text color
    // is used.
    val vehicleColorRes = if (segment.vehicleDetailUrl.isNullOrEmpty()) {
        R.color.text_main
    } else {
        R.color.colorAccent
    }
    vehicleNameView.setTextColor(flightNumberView.resources.getColorCompat(vehicleColorRes))
    // Keeps the bound segment on the view as its tag, so it can be read back from the view later.
    vehicleNameView.tag = segment
}
