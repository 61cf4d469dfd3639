/*
 * Fills a fixed summary layout with one flight segment: departure and arrival cities, clock times,
 * airport name with code, and a travel-time line under a date heading. Three overloads accept
 * different segment models and each maps its fields into the eleven-argument setContent, which
 * does all formatting and writes every TextView. Whether the heading includes the flight number is
 * read once, at construction, from the show_flight_number XML attribute. The layout is inflated in
 * the first init block so that the findViewById fields below it find their children.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.TextView
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.currentLocale
import ru.ralvodex.utair.ui.util.getDurationString
import ru.ralvodex.utair.ui.util.layoutInflater

class SegmentSummaryView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Init blocks and property initializers run in declaration order, so this inflation has to
     * stay above the findViewById fields or those lookups would find no children.
     */
    init {
        context.layoutInflater().inflate(R.layout.view_segment_summary, this, true)
    }

    private val flightInfo: TextView = findViewById(R.id.flightInfo)
    private val departureCityName: TextView = findViewById(R.id.departureCityName)
    private val arrivalCityName: TextView = findViewById(R.id.arrivalCityName)
    private val departureTime: TextView = findViewById(R.id.departureTime)
    private val arrivalTime: TextView = findViewById(R.id.arrivalTime)
    private val departurePortInfo: TextView = findViewById(R.id.departurePortInfo)
    private val arrivalPortInfo: TextView = findViewById(R.id.arrivalPortInfo)
    private val travelTime: TextView = findViewById(R.id.travelTime)
    /**
     * Read once from the styleable; absent attrs or a missing attribute give true, and the
     * TypedArray is recycled only after the value has been taken.
     */
    private val showFlightNumber: Boolean = context.obtainStyledAttributes(attrs, R.styleable.SegmentSummaryView).run {
        getBoolean(R.styleable.SegmentSummaryView_show_flight_number, true).also {
            recycle()
        }
    }

    /**
     * Booking-domain segment: a null standby counts as false, and a standby segment shows
     * placeholders instead of clock times.
     */
    fun setContent(segment: Segment) {
        with(segment) {
            setContent(
                    departureCityName = departureCityName,
                    departureTime = departureTime,
                    departurePortName = departurePortName,
                    departurePortCode = departurePortCode,
                    arrivalCityName = arrivalCityName,
                    arrivalTime = arrivalTime,
                    arrivalPortName = arrivalPortName,
                    arrivalPortCode = arrivalPortCode,
                    flightNumber = flightNumberFull,
                    duration = duration,
                    hideTimes = standby ?: false
            )
        }
    }

    /**
     * Network-response segment with nullable fields: each !! throws NullPointerException if that
     * field is missing, so callers must pass a complete segment; flightTime serves as the duration
     * and times are always shown.
     */
    fun setContent(segment: BookingSearchResponse.Segment) {
        with(segment) {
            setContent(
                    departureCityName = departureCityName!!,
                    departureTime = departureTime!!,
                    departurePortName = departurePortName!!,
                    departurePortCode = departurePortCode!!,
                    arrivalCityName = arrivalCityName!!,
                    arrivalTime = arrivalTime!!,
                    arrivalPortName = arrivalPortName!!,
                    arrivalPortCode = arrivalPortCode!!,
                    flightNumber = flightNumberFull!!,
                    duration = flightTime,
                    hideTimes = false
            )
        }
    }

    /**
     * Check-in segment: fields pass straight through and times are always shown.
     */
    fun setContent(segment: ru.ralvodex.utair.domain.models.checkin.Segment) {
        with(segment) {
            setContent(
                    departureCityName = departureCityName,
                    departureTime = departureTime,
                    departurePortName = departurePortName,
                    departurePortCode = departurePortCode,
                    arrivalCityName = arrivalCityName,
                    arrivalTime = arrivalTime,
                    arrivalPortName = arrivalPortName,
                    arrivalPortCode = arrivalPortCode,
                    flightNumber = flightNumberFull,
                    duration = duration,
                    hideTimes = false
            )
        }
    }

    /**
     * Common renderer behind every overload; it overwrites every text field on each call, so a
     * rebound view keeps no text from an earlier segment.
     */
    fun setContent(departureCityName: String,
                   departureTime: LocalDateTime,
                   departurePortName: String,
                   departurePortCode: String,
                   arrivalCityName: String,
                   arrivalTime: LocalDateTime,
                   arrivalPortName: String,
                   arrivalPortCode: String,
                   flightNumber: String,
                   duration: Long,
                   hideTimes: Boolean
    ) {
        // The month name follows the current locale rather than the device default at formatter
        // creation, so the heading matches the app language.
        val departureDateText = departureTime.format(DateTimeFormatter.ofPattern(
                "dd MMMM yyyy",
                currentLocale()))
        // With the flight number shown, the heading uses the resource taking both number and date;
        // otherwise the one taking only the date, and flightNumber is ignored.
        flightInfo.text = if (showFlightNumber) {
            context.getString(
                    R.string.boarding_pass_flight_info,
                    flightNumber,
                    departureDateText
            )
        } else {
            context.getString(R.string.boarding_pass_departure_day_info, departureDateText)
        }

        this.departureCityName.text = departureCityName
        this.arrivalCityName.text = arrivalCityName

        // Placeholders are written explicitly rather than left alone, so a view reused from a
        // non-standby segment does not keep old times.
        if (!hideTimes) {
            this.departureTime.text = departureTime.format(DateFormatters.HOURS_MINUTES)
            this.arrivalTime.text = arrivalTime.format(DateFormatters.HOURS_MINUTES)
        } else {
            this.departureTime.text = "—:—"
            this.arrivalTime.text = "—:—"
        }

        // Port name and code are joined with a comma and a space, name first.
        this.departurePortInfo.text = "$departurePortName, $departurePortCode"
        this.arrivalPortInfo.text = "$arrivalPortName, $arrivalPortCode"

        // Only a positive duration is formatted; for example a duration of 0 from a model without
        // flight time shows a single dash.
        travelTime.text = if (duration > 0) {
            getDurationString(context, duration)
        } else {
            "—"
        }
    }

}
