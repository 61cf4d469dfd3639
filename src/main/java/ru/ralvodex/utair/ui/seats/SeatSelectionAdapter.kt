/*
 * Drives a sticky-header list that draws an aircraft cabin. While a SeatsLayout is set, there are
 * two sections: one whose only content is the legend footer, and one with a column-letter header
 * followed by one SeatRowView item per seat row. Rows keep no state of their own; each bind clears
 * a recycled SeatRowView and repaints it from the adapter's selection, assigned seats, locked
 * seats and one-shot selectedSeat. Setters on those collections refresh only the affected rows.
 * Seat clicks move the selection, then report a SeatPosition built from the layout to
 * itemClickListener.
 */
package ru.ralvodex.utair.ui.seats

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.zakariya.stickyheaders.SectioningAdapter

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.models.seatselection.SeatSelectionLegendUM
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.util.setPaddingBottom
import ru.ralvodex.utair.ui.util.recycler_view.UtairSectioningAdapter
import ru.ralvodex.utair.ui.views.seats.SeatRowView

/**
 * When useMviClickHandlingHack is true, clicks still update the selection fields but refresh no
 * rows, so the highlight changes only when rows are rebound some other way.
 */
class SeatSelectionAdapter(
    private val useMviClickHandlingHack: Boolean = false
) : UtairSectioningAdapter() {

    /**
     * Replacing the layout changes both the section count (0 when null, 2 otherwise) and the row
     * count, so every section is refreshed rather than single rows.
     */
    var data: SeatsLayout? = null
        set(value) {
            field = value
            notifyAllSectionsDataSetChanged()
        }

    var headerData: SeatSelectionLegendUM? = null
        set(value) {
            field = value
            notifyAllSectionsDataSetChanged()
        }

    /**
     * This is read only when an item holder is created, so a change affects only rows inflated
     * afterwards.
     */
    var isCustomComfortSeatIconsEnabled = false

    var itemClickListener: ((SeatPosition) -> Unit)? = null

    /**
     * Zero means not yet measured: both are set from 4dp and 16dp on the first item creation and
     * then reused.
     */
    private var itemDefaultBottomPaddingPx = 0
    private var itemLastBottomPaddingPx    = 0

    /**
     * Each row that had an old assignment or has a new one is rebound, so freed seats and newly
     * taken seats both repaint. Moving a passenger from column 0 to column 2 of row 5 notifies row
     * 5 twice.
     */
    var assignedSeats = mapOf<SeatPosition, PassengerInfo>()
        set(value) {
            val oldSeats = field
            field = value
            for (seat in oldSeats.keys) notifySectionItemChanged(1, seat.row.getRowPosition())
            for (seat in field.keys) notifySectionItemChanged(1, seat.row.getRowPosition())
        }

    var lockedSeats = emptyList<SeatPosition>()
        set(value) {
            val oldSeats = field
            // Unlike assignedSeats, an equal list is ignored, so resubmitting the same locks
            // causes no redraw.
            if (oldSeats != value) {
                field = value
                for (seat in oldSeats) notifySectionItemChanged(1, seat.row.getRowPosition())
                for (seat in field) notifySectionItemChanged(1, seat.row.getRowPosition())
            }
        }

    private var displayLegend = true

    /**
     * -1 means nothing is selected; positions in a section are never negative, so -1 never matches
     * a bound row.
     */
    private var selectedSeatRowPosition = -1

    private var selectedSeatColumn = -1

    /**
     * The header reuses the seat-row layout with letters drawn instead of seats, so the labels
     * line up with the seat columns below. Its layout is taken from data when the holder is
     * created.
     */
    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerType: Int): SectioningAdapter.HeaderViewHolder {
        val view = parent.context.layoutInflater().inflate(R.layout.seat_row_view_item, parent, false)
        val holder = ColumnLabelsViewHolder(view).apply {
            this.seatRowView.layout = data
            this.seatRowView.drawLetters = true
            this.seatRowView.drawSeats = false
        }
        view.setBackgroundResource(R.color.white)
        return holder
    }

    override fun onBindHeaderViewHolder(viewHolder: SectioningAdapter.HeaderViewHolder, section: Int, headerType: Int) {
        // Row 0 and cleared overlays keep a recycled header from showing a seat row's highlight or
        // passenger marks.
        val holder = viewHolder as ColumnLabelsViewHolder
        holder.seatRowView.run {
            row = 0
            clearSeatHighlight()
            clearAssignedSeats()
            clearLockedSeats()
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemType: Int): SectioningAdapter.ItemViewHolder {

        if (itemDefaultBottomPaddingPx == 0) {
            itemDefaultBottomPaddingPx = parent.resources.dpToPx(4)
            itemLastBottomPaddingPx = parent.resources.dpToPx(16)
        }
        val view = parent.context.layoutInflater().inflate(R.layout.seat_row_view_item, parent, false)

        val holder = ViewHolder(view).apply {
            val rowView = this.seatRowView
            rowView.layout = data
            rowView.drawLetters = false
            rowView.drawSeats = true
            rowView.setCustomComfortSeatIconEnabled(isCustomComfortSeatIconsEnabled)
            // The highlight moves first. Then, if a listener is set, the layout supplies the
            // service id, price, comfort flag and emergency flag for that cell. The listener is
            // called even for occupied seats, which updateSeatSelection leaves unselected.
            rowView.clickListener = { row, column, seatNumber ->
                updateSeatSelection(row, column, this)

                val listener = itemClickListener

                if (listener != null) {
                    val seatId = data!!.seatServiceId(row, column)
                    val seatPrice = data!!.seatPrice(row, column)
                    val isComfortSeat = data!!.isComfortSeat(row, column)

                    listener.invoke(
                        SeatPosition(
                            row,
                            column,
                            seatNumber,
                            seatId,
                            seatPrice,
                            isComfortSeat,
                            data!!.isEmergencySeat(row, column)
                        )
                    )
                }

            }
        }
        return holder
    }

    /**
     * An occupied cell keeps the previous selection. Otherwise the old row is rebound to drop its
     * highlight and the new row is rebound to draw it.
     */
    private fun updateSeatSelection(row: Int, column: Int, holder: ViewHolder) {
        if (data!!.isOccupied(row, column)) {
            return
        }

        if (!useMviClickHandlingHack && selectedSeatRowPosition != -1) {
            notifySectionItemChanged(holder.section, selectedSeatRowPosition)
        }

        selectedSeatRowPosition = holder.positionInSection
        selectedSeatColumn = column

        if (!useMviClickHandlingHack) {
            notifySectionItemChanged(holder.section, selectedSeatRowPosition)
        }
    }

    override fun onBindItemViewHolder(viewHolder: SectioningAdapter.ItemViewHolder, section: Int, positionInSection: Int, itemType: Int) {
        // Views are recycled, so every overlay is cleared before it is reapplied for this row;
        // without the clears, a previous row's highlight or names would carry over.
        val holder = viewHolder as ViewHolder
        // Only the row whose position equals lastRow gets the 16dp padding. When data is null, the
        // comparison is made against 0.
        viewHolder.seatRowView.setPaddingBottom(if (positionInSection == (data?.lastRow ?: 0)) itemLastBottomPaddingPx else itemDefaultBottomPaddingPx)
        holder.seatRowView.run {

            row = positionInSection
            clearSeatHighlight()
            clearAssignedSeats()
            clearLockedSeats()

            if (positionInSection == selectedSeatRowPosition) {
                setSeatHighlight(selectedSeatRowPosition, selectedSeatColumn)
            }

            // All assignments are scanned for every bound row, and only those on this row are
            // drawn with the passenger's names.
            assignedSeats.forEach { entry ->
                val position = entry.key
                val pass = entry.value

                if (position.row == positionInSection) {
                    setSeatAssigned(position.row, position.column, true, pass.firstName,
                            pass.lastName)
                }
            }

            lockedSeats.forEach {
                if (it.row == positionInSection) {
                    setSeatLocked(it.row, it.column, true)
                }
            }
            // selectedSeat is used once: the bind of its row highlights it and resets it to null.
            selectedSeat?.takeIf { it.row == positionInSection }?.let {
                setSeatHighlight(it.row, it.column)
                selectedSeat = null
            }
        }
    }

    override fun onCreateFooterViewHolder(parent: ViewGroup, footerType: Int): SectioningAdapter.FooterViewHolder {
        val view = parent.context.layoutInflater().inflate(R.layout.header_seats_selection, parent, false)
        return LegendViewHolder(view)
    }

    override fun onBindFooterViewHolder(viewHolder: SectioningAdapter.FooterViewHolder, section: Int, footerType: Int) {
        val holder = viewHolder as LegendViewHolder
        val occupied = headerData?.occupiedSeatTitle
        val standard = headerData?.freeStandardSeatTitle
        val comfort = headerData?.freeComfortSeatTitle

        // A label is hidden when its title is null or blank, so the legend shows only the
        // categories that have text.
        holder.occupiedSeat.setVisible(!occupied.isNullOrBlank())
        holder.standardSeat.setVisible(!standard.isNullOrBlank())
        holder.comfortSeat.setVisible(!comfort.isNullOrBlank())

        holder.occupiedSeat.text = occupied
        holder.comfortSeat.text = comfort
        holder.standardSeat.text = standard
    }

    class ViewHolder constructor(itemView: View) : SectioningAdapter.ItemViewHolder(itemView) {
        val seatRowView: SeatRowView = itemView as SeatRowView
    }

    class LegendViewHolder constructor(itemView: View) : SectioningAdapter.FooterViewHolder(itemView) {
        val occupiedSeat: TextView  = itemView.findViewById<TextView>(R.id.occupiedSeat)
        val comfortSeat: TextView   = itemView.findViewById<TextView>(R.id.comfortSeat)
        val standardSeat: TextView  = itemView.findViewById<TextView>(R.id.standardSeat)
    }

    class ColumnLabelsViewHolder constructor(itemView: View) : SectioningAdapter.HeaderViewHolder(itemView) {
        val seatRowView: SeatRowView = itemView as SeatRowView
    }

    /**
     * Turns a seat number into an adapter position. Data must be set, and the layout's row index
     * is used directly as the item position in section 1.
     */
    fun getSeatNumberAdapterPosition(seatNumber: String): Int {
        return getAdapterPositionForSectionItem(1, data!!.getSeatRow(seatNumber))
    }

    // Section 0 holds the legend footer, section 1 the column labels header and the seat rows
    override fun getNumberOfSections(): Int = if (data == null) 0 else 2

    /**
     * Only section 1 holds items, one per cabin row.
     */
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int =
        if (sectionIndex == 1) data?.rowCount ?: 0 else 0

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean =
        sectionIndex == 0 && displayLegend

    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean =
        sectionIndex == 1

    /**
     * Setting this does not notify; the row must be rebound for the highlight to appear.
     */
    var selectedSeat: SeatPosition? = null

    /**
     * Rebinds the previously selected row so it redraws without the highlight, and does nothing
     * when no seat is selected. selectedSeatColumn is left stale, but it cannot match while the
     * row is -1.
     */
    fun clearSeatSelectionHighlight() {
        if (selectedSeatRowPosition != -1) {
            val px = selectedSeatRowPosition.getRowPosition()
            selectedSeatRowPosition = -1
            notifySectionItemChanged(1, px)
        }
    }

    private fun Int.getRowPosition(): Int {
        // Row index maps directly to the item position in the seats section
        return this
    }

    data class PassengerInfo(
        val firstName: String,
        val lastName: String,
        val passengerId: String
    )
}
