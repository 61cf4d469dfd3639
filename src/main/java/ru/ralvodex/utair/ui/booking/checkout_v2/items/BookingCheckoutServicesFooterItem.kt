/*
 * Immutable services footer row: description and name pairs, price and currency code.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem

data class BookingCheckoutServicesFooterItem(
  val description: Pair<Int, String>,
  val name: Pair<Int, String>,
  val price: Float,
  val currencyCode: String
) : DisplayableItem
