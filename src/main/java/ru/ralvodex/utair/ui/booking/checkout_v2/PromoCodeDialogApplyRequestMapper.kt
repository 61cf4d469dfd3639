/*
 * Maps each PromoCodeAddData to a new, empty PromoCodeDialogApplyRequest, dropping the entered
 * data.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoCodeAddData

internal object PromoCodeDialogApplyRequestMapper : Function<PromoCodeAddData, PromoCodeDialogApplyRequest> {
  override fun apply(it: PromoCodeAddData) = PromoCodeDialogApplyRequest()
}
