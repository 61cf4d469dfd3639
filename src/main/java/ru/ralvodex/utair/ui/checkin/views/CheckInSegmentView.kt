/*
 * Shows one booking segment as a flight-number line and a departure-to-arrival line, and passes
 * taps on its info icon to a callback set by the caller. The constructor inflates the layout and
 * finds both text views before any segment can be set. Setting segment rewrites both texts at
 * once, and the click handler reads whatever segment is current at tap time.
 */
package ru.ralvodex.utair.ui.checkin.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import android.support.constraint.ConstraintLayout
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.util.layoutInflater

class CheckInSegmentView : ConstraintLayout {
    private val flightNumberView: TextView
    private val destinationView: TextView

    var segmentInfoClickAction: ((BookingSearchResponse.Segment) -> Unit)? = null

    var segment: BookingSearchResponse.Segment? = null
        set(newValue) {
            field = newValue
            // A null segment or flight number shows "?", while missing city names become empty
            // strings in the destination format.
            flightNumberView.text = resources.getString(R.string.booking_view_flight_label, newValue?.flightNumberFull ?: "?")
            destinationView.text = context.getString(
                R.string.booking_checkout_destination,
                newValue?.departureCityName ?: "",
                newValue?.arrivalCityName ?: ""
            )
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context.layoutInflater().inflate(R.layout.item_checkin_segment, this, true)
        // The 72dp minimum height is converted to pixels for the current screen density.
        minimumHeight = context.dpToPx(72)

        flightNumberView = findViewById(R.id.flightNumber)
        destinationView = findViewById(R.id.destination)

        findViewById<View>(R.id.segmentInfoIcon).setOnClickListener {
            // Taps that arrive before any segment is set are ignored, so the callback never
            // receives null.
            val segment = this.segment ?: return@setOnClickListener
            segmentInfoClickAction?.invoke(segment)
        }
    }

}
