/*
 * Immutable services header row with flight number, both cities and a top-padding flag.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem

data class BookingCheckoutServicesHeaderItem(
  val flightNumber: String,
  val arrivalCity: String,
  val departureCity: String,
  val largeTopPadding: Boolean
) : DisplayableItem
