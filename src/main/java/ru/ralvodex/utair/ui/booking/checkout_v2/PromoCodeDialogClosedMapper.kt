/*
 * Maps each Unit closing signal to a new PromoCodeDialogClosed event.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

internal object PromoCodeDialogClosedMapper : Function<Unit, PromoCodeDialogClosed> {
  override fun apply(it: Unit) = PromoCodeDialogClosed()
}
