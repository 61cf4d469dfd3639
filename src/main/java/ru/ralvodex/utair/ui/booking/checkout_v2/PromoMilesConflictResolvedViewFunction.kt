/*
 * Returns promoMilesConflictResolvedIntent from the supplied BookingCheckout.View as is, so every
 * resolution it emits reaches the caller, whatever its discountTypeChanged value.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoMilesConflictResolution

internal object PromoMilesConflictResolvedViewFunction : (BookingCheckout.View) -> Observable<PromoMilesConflictResolution> {
    override fun invoke(view: BookingCheckout.View): Observable<PromoMilesConflictResolution> {
        return view.promoMilesConflictResolvedIntent()
    }
}
