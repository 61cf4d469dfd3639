/*
 * Shows one flight segment on a pale-blue row: destination, flight number, vehicle name and a
 * duration line. setContent copies the text fields straight from the model and formats the
 * duration through getDurationString with a flight-duration prefix. The margin setters adjust the
 * row's horizontal insets inside its parent.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.SegmentSummaryUM
import ru.ralvodex.utair.ui.util.getDurationString
import ru.utair.android.R

class SegmentInfoSummaryView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val destination: TextView
  private val flightDuration: TextView
  private val flightNumber: TextView
  private val vehicleName: TextView

  init {
    inflate(context, R.layout.view_segment_info_summary, this)
    setBackgroundColor(ContextCompat.getColor(context, R.color.pale_blue))

    destination = findViewById(R.id.destination)
    flightNumber = findViewById(R.id.flightNumber)
    flightDuration = findViewById(R.id.flightDuration)
    vehicleName = findViewById(R.id.vehicleName)
  }

  fun setContent(value: SegmentSummaryUM) {
    destination.text = value.destination
    flightNumber.text = value.flightNumber
    // Unlike the other fields, the duration arrives as a raw value and is turned into display text
    // here.
    flightDuration.text = getDurationString(
      context,
      R.string.pattern_flight_duration_prefix1,
      value.flightDuration
    )
    vehicleName.text = value.vehicleName
  }

  /**
   * The cast needs margin-capable params, so call this after the view has been added to a parent.
   * Setting the params again makes the change take effect.
   */
  fun setMarginStartDp(marginDp: Int) {
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.marginStart = context.dpToPx(marginDp)
    layoutParams = lp
  }

  fun setMarginEndDp(marginDp: Int) {
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.marginEnd = context.dpToPx(marginDp)
    layoutParams = lp
  }
}
