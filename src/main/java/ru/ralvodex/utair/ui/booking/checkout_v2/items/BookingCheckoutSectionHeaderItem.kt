/*
 * Immutable list row naming a checkout section with its price and currency.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem

data class BookingCheckoutSectionHeaderItem(
  val name: Pair<Int, String>,
  val price: Float,
  val currency: String
) : DisplayableItem
