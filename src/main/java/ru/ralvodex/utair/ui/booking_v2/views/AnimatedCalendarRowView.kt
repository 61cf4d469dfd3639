/*
 * Shows a horizontal, scrollable strip of day cells drawn by CalendarViewAdapter, sized so that
 * five days fit in view. When interactive mode is on, a tap selects the date in the adapter,
 * scrolls its cell to the middle, then calls the date click listener. setSelectedDate also selects
 * and moves the strip, but it jumps without animation and never calls the listener. Scroll events
 * become a stream of the month shown near the middle of the strip.
 */
package ru.ralvodex.utair.ui.booking_v2.views

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.FrameLayout

import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView

import io.reactivex.Observable

import org.threeten.bp.LocalDate
import org.threeten.bp.Month

import ru.ralvodex.utair.ui.booking_v2.R
import ru.ralvodex.utair.ui.util.layoutInflater

class AnimatedCalendarRowView(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
) : FrameLayout(context, attrs, defStyle) {

    private var dateClickListener: ((AnimatedCalendarRowView, LocalDate) -> Unit)? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CalendarViewAdapter
    private var isInteractiveMode: Boolean = true

    init {
        context.layoutInflater().inflate(R.layout.view_animated_calendar_row, this, true)
        // The layout must have the RecyclerView as its first child, or this cast throws.
        recyclerView = getChildAt(0) as RecyclerView
        adapter = CalendarViewAdapter(context, VISIBLE_DAYS_COUNT).apply {
            // Set to the screen width before any view holder exists, because the adapter sizes
            // each cell's padding from this value when it creates holders.
            availableContentWidth = resources.displayMetrics.widthPixels
            clickListener = callback@ { date, adapterPosition ->
                if (!isInteractiveMode) return@callback
                this.selectedDate = date
                scrollToDateCentered(adapterPosition, true)
                dateClickListener?.invoke(this@AnimatedCalendarRowView, date)
            }
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.itemAnimator = AnimatedCalendarItemAnimator(adapter)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun monthChangeEvents(): Observable<Month> = RxRecyclerView.scrollEvents(recyclerView)
            .map {
                val inclusiveEdgeOffset = 2
                // With five cells in view, the first fully visible position plus 2 is the middle
                // cell, so the month follows the strip's centre. For example, first position 8
                // reads the month of position 10. distinctUntilChanged then emits only when that
                // month changes.
                adapter.getMonth((recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() + inclusiveEdgeOffset)
            }
            .distinctUntilChanged()

    private fun scrollToDateCentered(adapterPosition: Int, smoothly: Boolean) {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val cellView = layoutManager.findViewByPosition(adapterPosition)
        if (cellView != null) {
            // scroll from center of a visible cell view to a center of a recycler view
            val targetOffset = (cellView.left + cellView.width / 2) - recyclerView.width / 2
            if (smoothly) {
                recyclerView.smoothScrollBy(targetOffset, 0)
            } else {
                recyclerView.scrollBy(targetOffset, 0)
            }
        } else if (adapterPosition in 0 until adapter.itemCount) {
            // The cell is not laid out, so this jumps to put the target two positions after the
            // first item. For example, position 10 starts the list at 8, and positions 0 and 1
            // start it at 0.
            layoutManager.scrollToPositionWithOffset(Math.max(0, adapterPosition - VISIBLE_DAYS_COUNT / 2), 0)
        }
    }

    fun setDateRange(startDate: LocalDate, endDate: LocalDate) = adapter.setDateRange(startDate, endDate)

    fun setDateClickListener(listener: (AnimatedCalendarRowView, LocalDate) -> Unit) {
        dateClickListener = listener
    }

    fun setInteractiveMode(enabled: Boolean) {
        isInteractiveMode = enabled
    }

    fun setMinimalPrices(minimalPrices: Map<LocalDate, Float>, currencyCode: String) {
        adapter.setMinimalPrices(minimalPrices)
    }

    val selectedDate: LocalDate?
        get() = adapter.selectedDate

    fun setSelectedDate(date: LocalDate?) {
        // An unchanged date returns early, so repeated calls neither notify the adapter nor
        // scroll.
        if (adapter.selectedDate == date) return
        adapter.selectedDate = date
        // A null date clears the highlight and leaves the scroll position unchanged.
        date?.let { scrollToDateCentered(adapter.getPositionForDate(it), false) }
    }

    companion object {
        private const val VISIBLE_DAYS_COUNT = 5
    }
}
