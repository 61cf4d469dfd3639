/*
 * Renders the footer row of a services block in checkout. canBindItem matches
 * BookingCheckoutServicesFooterItem, and itemBinder fills the description, name and price views of
 * item_booking_checkout_services_footer.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import kotlinx.android.synthetic.main.item_booking_checkout_services_footer.*
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.booking.checkout_v2.items.BookingCheckoutServicesFooterItem
import ru.ralvodex.utair.ui.util.adapters.base.ContainerViewHolder
import ru.ralvodex.utair.ui.util.adapters.base.DisplayableItemDelegate
import ru.ralvodex.utair.ui.util.adapters.context
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.unpack
import ru.utair.android.R

class BookingCheckoutServicesFooterDelegate : DisplayableItemDelegate<BookingCheckoutServicesFooterItem>(
  R.layout.item_booking_checkout_services_footer
) {
  /**
   * Matches by type alone; any other DisplayableItem yields false.
   */
  override val canBindItem: (DisplayableItem) -> Boolean = { item -> item is BookingCheckoutServicesFooterItem }

  /**
   * Payloads are ignored, so each bind overwrites all three views. Description and name both go
   * through unpack with the holder's context, and the price uses currencyCode rather than
   * currency. The passed holder is returned.
   */
  override val itemBinder: (BookingCheckoutServicesFooterItem, ContainerViewHolder, List<Any>) -> ContainerViewHolder =
    { item, vh, _ ->
      val context = vh.context

      vh.bookingCheckoutServicesFooterServiceDescription.text = item.description.unpack(context)
      vh.bookingCheckoutServicesFooterServiceName.text = item.name.unpack(context)
      vh.bookingCheckoutServicesFooterPrice.text = formatPrice(item.price, item.currencyCode)

      vh
    }
}
