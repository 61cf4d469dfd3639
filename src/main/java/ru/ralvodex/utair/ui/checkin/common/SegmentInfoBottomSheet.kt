/*
 * Builds and shows a cancelable bottom-sheet dialog that summarizes one flight segment, given
 * either the network BookingSearchResponse.Segment or the domain Segment. Each create call
 * inflates the same layout with no parent and fills its SegmentSummaryView. It then sets the view
 * full-width with wrapped height through explicit layout params. Each show call creates the dialog
 * and displays it at once. Only the network overload fills in the check-in closing time, formatted
 * by formatCheckInCloseTime. The domain overload hides that text view.
 */
package ru.ralvodex.utair.ui.checkin.common

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.ViewGroup
import android.widget.TextView
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.util.currentLocale
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.views.SegmentSummaryView

internal object SegmentInfoBottomSheet {
    fun create(context: Context, segment: BookingSearchResponse.Segment): BottomSheetDialog {
        return BottomSheetDialog(context)
            .apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                val view = context.layoutInflater().inflate(R.layout.segment_info_bottom_sheet, null, false).apply {
                    findViewById<SegmentSummaryView>(R.id.segmentView)
                        .setContent(segment)
                    findViewById<TextView>(R.id.checkinCloseTime)
                        .text = formatCheckInCloseTime(context, segment.webCheckInClosing!!)
                }
                setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
    }

    fun create(context: Context, segment: Segment): BottomSheetDialog {
        return BottomSheetDialog(context)
            .apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                val view = context.layoutInflater().inflate(R.layout.segment_info_bottom_sheet, null, false).apply {
                    findViewById<SegmentSummaryView>(R.id.segmentView)
                        .setContent(segment)
                    findViewById<TextView>(R.id.checkinCloseTime)
                        .setVisible(false)
                }
                setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
    }

    fun show(context: Context, segment: BookingSearchResponse.Segment) {
        create(context, segment).show()
    }

    fun show(context: Context, segment: Segment) {
        create(context, segment).show()
    }

    fun formatCheckInCloseTime(context: Context, date: LocalDateTime): CharSequence {
        // The pattern gives 24-hour time, short weekday, day and full month name in the current
        // locale. For example, 14:05 on Monday 3 March in an English locale becomes "14:05, Mon, 3
        // March", which is then placed into the string resource.
        val formatter = DateTimeFormatter.ofPattern("HH:mm, EE, d MMMM", currentLocale())
        return context.getString(
            R.string.booking_view_checkin_closing_time,
            date.format(formatter)
        )
    }
}
