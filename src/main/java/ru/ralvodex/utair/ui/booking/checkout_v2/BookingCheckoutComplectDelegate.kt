/*
 * Binds a BookingCheckoutComplectItem into an item_booking_checkout_complect row for a
 * delegate-based list. canBindItem selects items by type, and itemBinder then fills the name and
 * price text, sets the name's start margin and the text color of both views, and sets the row's
 * vertical padding. Every one of these view properties is set on each bind, so a recycled row
 * keeps nothing from the item it showed before.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import android.view.ViewGroup
import android.widget.TextView
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.checkout_v2.items.BookingCheckoutComplectItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.unpack
import ru.utair.android.R

class BookingCheckoutComplectDelegate : DisplayableItemDelegate<BookingCheckoutComplectItem>(
    R.layout.item_booking_checkout_complect
) {

    override val canBindItem: (DisplayableItem) -> Boolean = { it is BookingCheckoutComplectItem }

    /**
     * The payloads list is ignored, so each bind redraws the whole row.
     */
    override val itemBinder: (BookingCheckoutComplectItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder =
        { item, holder, _ ->

            holder.containerView
                .findViewById<TextView>(R.id.bookingCheckoutComplectName)
                .text = item.name.unpack(holder.context)

            holder.containerView
                .findViewById<TextView>(R.id.bookingCheckoutComplectPrice)
                .text = if ((item.count ?: 0) > 0)
                String.format("%s x %s", item.count, formatPrice(item.price, item.currencyCode))
            else
                formatPrice(item.price, item.currencyCode)

            val nameTextView = holder.containerView.findViewById<TextView>(R.id.bookingCheckoutComplectName)
            val nameTextViewLp = nameTextView.layoutParams as? ViewGroup.MarginLayoutParams

            nameTextViewLp?.apply {
                // Nested items are indented 32dp and others 16dp, converted to pixels. Assigning
                // the layout params back afterwards makes the margin change take effect.
                this.marginStart = holder.itemView.context.dpToPx(if (item.isNested) 32 else 16)
            }
            nameTextView.layoutParams = nameTextViewLp

            val textColor = holder.itemView.context.getColorCompat(
                if (item.isHeader) {
                    // Header rows use black for both name and price, and all other rows use
                    // secondary grey.
                    R.color.black
                } else {
                    R.color.secondary_grey
                }
            )
            listOf(
                holder.containerView.findViewById<TextView>(R.id.bookingCheckoutComplectName),
                holder.containerView.findViewById<TextView>(R.id.bookingCheckoutComplectPrice)
            ).forEach {
                // The same color goes to both text views, so name and price always match within a
                // row.
                it.setTextColor(textColor)
            }

            val topPadding = holder.context.dpToPx(item.topPadding.dp)
            val bottomPadding = holder.context.dpToPx(item.bottomPadding.dp)
            holder.itemView.setPadding(0, topPadding, 0, bottomPadding)

            holder
        }
}
