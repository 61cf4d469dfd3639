/*
 * Immutable list row for one flight: both direction labels, price with currency, expanded state
 * and index.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem

data class BookingCheckoutFlightHeaderItem(
  val flightForwardDirection: String,
  val flightReturnDirection: String,
  val flightPrice: Float,
  val flightCurrency: String,
  val isExpanded: Boolean,
  val flightIndex: Int
) : DisplayableItem
