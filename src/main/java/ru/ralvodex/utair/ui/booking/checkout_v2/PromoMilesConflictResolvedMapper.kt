/*
 * Resolves a conflict between a promo code and miles into two states in order: the cancel comes
 * first and the apply second.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoMilesConflictResolution

internal object PromoMilesConflictResolvedMapper : Function<PromoMilesConflictResolution, List<PartialState>> {
    override fun apply(resolution: PromoMilesConflictResolution)
        : List<PartialState> = if (resolution.useMilesChosen && resolution.currentSelectionIsPromoCode) {
            listOf(PromoCodeCancelRequested, MilesApplyRequested)
        } else {
            listOf(MilesCancelRequested, PromoCodeApplyRequested)
        }
}
