/*
 * Adapts a date range to a horizontal list with one item per day, mapping each position to a date
 * by counting days from minVisibleDate. Two days of padding are added before the range and two
 * after it, for five visible days. These padding days are shown but disabled, so the first and
 * last real dates can be scrolled to the centre. The selection setter, setDateRange and
 * setMinimalPrices refresh only the rows they affect, except when the whole range or an emptied
 * price map forces a full rebind. Item ids are epoch days, which keeps them stable for the item
 * animator.
 */
package ru.ralvodex.utair.ui.booking_v2.views

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit.DAYS

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.core.util.isAfterOrEqual
import ru.ralvodex.utair.core.util.isBeforeOrEqual
import ru.ralvodex.utair.ui.booking_v2.R
import ru.ralvodex.utair.ui.util.currentLocale
import ru.ralvodex.utair.ui.util.formatPriceNumber
import ru.ralvodex.utair.ui.util.getTypeface
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.util.setPaddingEnd
import ru.ralvodex.utair.ui.util.setPaddingStart
import ru.ralvodex.utair.ui.util.toShortMonthYear

class CalendarViewAdapter(
        context: Context,
        private val visibleDaysCount: Int
) : RecyclerView.Adapter<CalendarViewAdapter.ViewHolder>() {

    /**
     * Width in pixels that onCreateViewHolder divides into cell padding. While it is 0, no padding
     * is applied, so it must be set before holders are created.
     */
    var availableContentWidth = 0

    var selectedDate: LocalDate? = null
        set(value) {
            if (field == value) return
            val oldDate = field
            field = value
            updateSelectedDateItem(oldDate)
        }

    var clickListener: ((LocalDate, adapterPosition: Int) -> Unit)? = null

    /**
     * These default to today with zero items until setDateRange sets the real range.
     */
    private var startDate: LocalDate = LocalDate.now()
    private var endDate: LocalDate = LocalDate.now()
    private var minVisibleDate: LocalDate = LocalDate.now()
    private var daysCount = 0
    private val dayNamesFormatter = DateTimeFormatter.ofPattern("EE", currentLocale())

    private var selectedItemTypeface: Typeface?
    private var defaultItemTypeface: Typeface?

    override fun getItemId(position: Int): Long = getDateForPosition(position).toEpochDay()

    private var minimalPrices = emptyMap<LocalDate, Float>()

    init {
        selectedItemTypeface = context.getTypeface()
        defaultItemTypeface = selectedItemTypeface
        // Stable ids work here because getItemId returns a date's epoch day, and each position has
        // a different date.
        setHasStableIds(true)
    }

    fun setMinimalPrices(value: Map<LocalDate, Float>) {
        if (value.isEmpty()) {
            if (minimalPrices.isEmpty()) {
                return
            } else {
                minimalPrices = value
                notifyDataSetChanged()
                return
            }
        }

        // Sorting gives the earliest and latest priced dates as firstKey and lastKey, which bound
        // the rows to refresh.
        val sortedPrices = value.toSortedMap()
        minimalPrices = sortedPrices

        val minPricesFirstPosition = getPositionForDate(sortedPrices.firstKey())
        val minPricesLastPosition = getPositionForDate(sortedPrices.lastKey())

        // The notified range spans the first through the last priced date. For example, positions
        // 3 and 7 give a count of 5. Ends outside the items are clamped to the existing items.
        val firstPosition = minPricesFirstPosition.coerceAtLeast(0)
        val lastPosition = minPricesLastPosition.coerceAtMost(itemCount - 1)
        if (firstPosition <= lastPosition) {
            notifyItemRangeChanged(firstPosition, lastPosition - firstPosition + 1)
        }
    }

    fun setDateRange(startDate: LocalDate, endDate: LocalDate) {
        this.startDate = startDate
        this.endDate = endDate

        // add a little gap on end dates for scrollable view
        this.daysCount = (DAYS.between(startDate, endDate.plusDays(1)) + visibleDaysCount / 2 * 2).toInt()
        // With the same example, position 0 is Dec 30. Positions 2 to 11 are Jan 1 to 10, and 12
        // and 13 are Jan 11 and 12.
        this.minVisibleDate = startDate.minusDays(visibleDaysCount / 2L)
        notifyDataSetChanged()
        updateSelectedDateItem(selectedDate)
    }

    private fun updateSelectedDateItem(oldDate: LocalDate?) {
        if (oldDate != null) {
            val oldPosition = getPositionForDate(oldDate)
            // The old date may now fall outside the item range, for example after setDateRange, so
            // it is notified only when its position exists.
            if (oldPosition in 0 until itemCount) notifyItemChanged(oldPosition)
        }
        val newDate = selectedDate ?: return
        // Padding days and dates outside the range are never highlighted, so no rebind is needed
        // for them.
        if (newDate.isBefore(startDate) || newDate.isAfter(endDate)) return
        notifyItemChanged(getPositionForDate(newDate))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val view = context.layoutInflater().inflate(R.layout.item_flight_list_calendar_day, parent, false)
        val holder = ViewHolder(view)
        holder.clickableSpace.setOnClickListener {
            // The position is read at click time rather than captured at creation, because a
            // holder is rebound to other positions as it is recycled.
            val adapterPosition = holder.adapterPosition
            val date = getDateForPosition(adapterPosition)
            clickListener?.invoke(date, adapterPosition)
        }
        if (availableContentWidth != 0) {
            // Example: a width of 1080 px with five visible days gives 1080 / 20 = 54 px of start
            // and end padding per cell.
            val dayWidth = availableContentWidth / (visibleDaysCount * 4)
            view.setPaddingStart(dayWidth)
            view.setPaddingEnd(dayWidth)
            holder.shortMonthYear.setPaddingEnd(holder.shortMonthYear.paddingRight + dayWidth)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val date = getDateForPosition(position)
        holder.dayNameView.text = date.format(dayNamesFormatter)
        holder.shortMonthYear.text = date.toShortMonthYear()
        // The month and year label appears only on the first day of a month.
        holder.shortMonthYear.setVisible(date.dayOfMonth == 1)
        holder.dayNumberView.text = date.dayOfMonth.toString()

        // Both ends are inclusive, so startDate and endDate are enabled, while padding days are
        // disabled.
        val isEnabledDate = date.isAfterOrEqual(startDate) && date.isBeforeOrEqual(endDate)
        val isSelected = date == selectedDate

        holder.itemView.isEnabled = isEnabledDate
        holder.dayNumberLayout.isEnabled = isEnabledDate
        holder.dayNumberLayout.isSelected = isSelected
        holder.dayNumberView.typeface = if (isSelected) selectedItemTypeface else defaultItemTypeface
        holder.dayNameView.isEnabled = isEnabledDate

        // A missing price and a price of zero or less are treated alike: the price views are
        // disabled and show "…".
        val price = minimalPrices[date] ?: 0f
        val priceAvailable = price > 0f

        holder.minPricePrevView.isEnabled = priceAvailable
        // The earlier text is copied into the hidden view before minPriceView is overwritten.
        // Reversing the order would copy the new text instead.
        holder.minPricePrevView.text = holder.minPriceView.text
        holder.minPricePrevView.visibility = View.INVISIBLE
        holder.minPriceView.isEnabled = priceAvailable
        holder.minPriceView.text = if (price > 0f) formatPriceNumber(price, "+") else "…"
    }

    private fun getDateForPosition(adapterPosition: Int): LocalDate = minVisibleDate.plusDays(adapterPosition.toLong())

    /**
     * The inverse of getDateForPosition. Dates outside the list give a negative position or one of
     * at least itemCount, so callers check the range before notifying.
     */
    fun getPositionForDate(date: LocalDate): Int = DAYS.between(minVisibleDate, date).toInt()

    override fun getItemCount(): Int = daysCount

    fun getMonth(adapterPosition: Int): Month = getDateForPosition(adapterPosition).month

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dayNameView = itemView.findViewById<TextView>(R.id.dayName)!!
        val dayNumberView = itemView.findViewById<TextView>(R.id.dayNumber)!!
        val dayNumberLayout = itemView.findViewById<ViewGroup>(R.id.dayNumberLayout)!!
        val minPriceView = itemView.findViewById<TextView>(R.id.minPrice)!!
        val minPricePrevView = itemView.findViewById<TextView>(R.id.minPricePrev)!!
        val shortMonthYear = itemView.findViewById<TextView>(R.id.shortMonthYear)!!
        val clickableSpace = itemView.findViewById<View>(R.id.clickableSpace)!!
    }
}
