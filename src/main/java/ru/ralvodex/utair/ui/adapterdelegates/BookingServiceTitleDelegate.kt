/*
 * Binds a booking-services section title row. This delegate claims only BookingServicesTitleItem
 * and fills the item_service_title layout's title, total price and disable-reason views from that
 * item. The binder ignores payloads, rebinds every view on each call and returns the same view
 * holder.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import kotlinx.android.synthetic.main.item_service_title.*
import ru.ralvodex.androidext.isVisible
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.services.items.BookingServicesTitleItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.getColorStateListCompat
import ru.utair.android.R

class BookingServiceTitleDelegate : DisplayableItemDelegate<BookingServicesTitleItem>(R.layout.item_service_title) {

    override val itemBinder: (BookingServicesTitleItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder =
        { item, viewHolder, _ ->
            val resources = viewHolder.itemView.resources
            with(viewHolder) {
                // Purchased sections get the accent color. Otherwise a color state list is used,
                // so its shade can follow the enabled flag set on the title just below.
                val textColorResId =
                    if (item.hasPurchasedItems) R.color.secondary_accent
                    else ru.ralvodex.utair.ui.R.color.primary_text_color_with_secondary_selector
                title.setTextColor(resources.getColorStateListCompat(textColorResId))

                title.isEnabled = !item.isDisable
                title.text = item.title

                // A null or blank price hides the view. The text is still assigned, so a recycled
                // row never keeps a previous price.
                totalPrice.isVisible = !item.totalPrice.isNullOrBlank()
                totalPrice.text = item.totalPrice

                // The reason shows only when the item is disabled and has non-blank text. Its text
                // is always reassigned for the same recycling reason.
                disableReason.isVisible = item.isDisable && !item.disableReason.isNullOrBlank()
                disableReason.text = item.disableReason
            }
            viewHolder
        }

    override val canBindItem: (DisplayableItem) -> Boolean = { it is BookingServicesTitleItem }
}
