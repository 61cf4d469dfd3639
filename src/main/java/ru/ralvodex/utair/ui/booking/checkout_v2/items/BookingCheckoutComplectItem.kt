/*
 * Immutable checkout price row for a displayable list, flagged as header or nested.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem

data class BookingCheckoutComplectItem(
  val name: Pair<Int, String>,
  val price: Float,
  val currencyCode: String,
  val isHeader: Boolean,
  val isNested: Boolean,
  val count: Int?,
  val topPadding: Padding,
  val bottomPadding: Padding = Padding.Default
) : DisplayableItem {
  /**
   * Spacing sizes in dp; bottomPadding falls back to Default, 4 dp.
   */
  enum class Padding(val dp: Int) {
    Big(18),
    Large(16),
    Default(4)
  }
}
