/*
 * Renders a checkout section header row. The adapter's delegate mechanism uses canBindItem to
 * match BookingCheckoutSectionHeaderItem entries, and itemBinder then fills the inflated
 * item_booking_checkout_section_header views with the item's name and its formatted price.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import kotlinx.android.synthetic.main.item_booking_checkout_section_header.*
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.checkout_v2.items.BookingCheckoutSectionHeaderItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.unpack
import ru.utair.android.R

class BookingCheckoutSectionHeaderDelegate : DisplayableItemDelegate<BookingCheckoutSectionHeaderItem>(
  R.layout.item_booking_checkout_section_header
) {
  /**
   * True only for BookingCheckoutSectionHeaderItem instances; any other DisplayableItem yields
   * false.
   */
  override val canBindItem: (DisplayableItem) -> Boolean = { item -> item is BookingCheckoutSectionHeaderItem }

  /**
   * The payload list is ignored, so every bind rewrites both text views in full. The name is
   * resolved through unpack with the holder's context, and formatPrice combines price with
   * currency. The same holder is returned.
   */
  override val itemBinder: (BookingCheckoutSectionHeaderItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder =
    { item, vh, _ ->
      val context = vh.context

      vh.bookingCheckoutSectionHeaderName.text = item.name.unpack(context)
      vh.bookingCheckoutSectionHeaderPrice.text = formatPrice(item.price, item.currency)

      vh
    }
}
