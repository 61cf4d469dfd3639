/*
 * Fills one row of a booking-data debug list and reports clicks on it. canBindItem accepts only
 * BookingDataItem, and itemBinder writes every field into the holder's views each time a row is
 * bound. When the item carries a non-blank filter, pickOutFilter colors it in the rloc, last name,
 * flight number and mf code fields, while the other fields are shown as plain text. A click hands
 * the last name, the first flight number and the rloc to the callback given to the constructor.
 */
package ru.ralvodex.utair.debugmodule_booking_data

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import kotlinx.android.synthetic.main.item_debug_booking_data.view.*
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.getColorCompat

class DebugBookingDataItemDelegate(
    private val onItemClicked: (lastName: String, flightNumber: String, rloc: String) -> Unit
) : DisplayableItemDelegate<DebugBookingData.BookingDataItem>(R.layout.item_debug_booking_data) {

    override val canBindItem: (DisplayableItem) -> Boolean = { item ->
        item is DebugBookingData.BookingDataItem
    }

    /**
     * The payload list is ignored, so each bind rewrites all fields and replaces the click
     * listener.
     */
    override val itemBinder: (DebugBookingData.BookingDataItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder =
        { item, holder, _ ->

            val filter = item.filter
            holder.containerView.rloc.text = if (filter.isNullOrBlank()) item.rloc else pickOutFilter(item.rloc, filter!!, holder.context)
            holder.containerView.lastName.text = if (filter.isNullOrBlank()) item.lastName else pickOutFilter(item.lastName, filter!!, holder.context)
            holder.containerView.flightNumbers.text = if (filter.isNullOrBlank()) item.flightNumbers.toString() else pickOutFilter(item.flightNumbers.toString(), filter!!, holder.context)
            holder.containerView.mfCodes.text = if (filter.isNullOrBlank()) item.mfCodes.toString() else pickOutFilter(item.mfCodes.toString(), filter!!, holder.context)

            holder.containerView.segmentCount.text = item.segmentCount
            holder.containerView.owrt.text = item.owrt
            holder.containerView.paxCount.text = item.paxCount
            holder.containerView.departurePoint.text = item.departurePoint
            holder.containerView.arrivalPoint.text = item.arrivalPoint
            holder.containerView.services.text = item.services.toString()
            holder.containerView.routes.text = item.routes.toString()
            holder.containerView.firstSegmentDepartureUtc.text = item.firstSegmentDepartureUtc
            holder.containerView.passTypes.text = item.passTypes.toString()

            holder.itemView.setDebouncingOnClickListener {
                // An item with no flight numbers passes an empty string instead of failing on
                // index 0.
                onItemClicked(item.lastName, if (item.flightNumbers.isNotEmpty()) item.flightNumbers[0] else "", item.rloc)
            }

            holder
        }

    /**
     * Colors the first occurrence of the filter in the text with the accent color.
     */
    private fun pickOutFilter(text: String, filter: String, context: Context): CharSequence {

        val spannable = SpannableString(text)

        // Only the whole filter string is searched, and indexOf matches case-sensitively; for
        // example, filter "AB" in "XABAB" colors only indices 1 to 3.
        listOf(filter).forEach { word ->
            val wordIndex = spannable.indexOf(word)
            // With no match, the text comes back with no span.
            if (wordIndex != -1) {
                spannable.setSpan(
                    ForegroundColorSpan(context.resources.getColorCompat(R.color.colorAccent)),
                    wordIndex,
                    wordIndex + word.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        return spannable
    }
}
