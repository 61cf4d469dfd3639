/*
 * Binds a service name row by copying the item's description into one text view. The adapter's
 * payload list is ignored, so every bind, partial or full, rewrites the whole text.
 */
package ru.ralvodex.utair.ui.adapterdelegates

import kotlinx.android.synthetic.main.item_service_names.*
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.services.items.BookingServicesNameItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.utair.android.R

class BookingServiceNamesDelegate : DisplayableItemDelegate<BookingServicesNameItem>(R.layout.item_service_names) {

    override val itemBinder: (BookingServicesNameItem, ContainerViewHolder, List<Any?>) -> ContainerViewHolder = { item, holder, _ ->

        holder.apply {
            serviceName.text = item.description
        }
    }

    /**
     * The type check routes only BookingServicesNameItem rows to this delegate.
     */
    override val canBindItem: (DisplayableItem) -> Boolean = { item -> item is BookingServicesNameItem }
}
