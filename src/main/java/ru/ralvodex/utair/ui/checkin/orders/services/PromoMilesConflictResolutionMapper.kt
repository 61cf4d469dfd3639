/*
 * Maps a promo/miles conflict resolution to two UI states, emitted in list order.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Function

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoMilesConflictResolution

internal object PromoMilesConflictResolutionMapper : Function<PromoMilesConflictResolution, List<PartialState>> {
    override fun apply(resolution: PromoMilesConflictResolution) =
            if (resolution.useMilesChosen && resolution.currentSelectionIsPromoCode) {
                listOf(PromoCodeRemoved(), MilesWithdrawDialogShowRequested())
            } else {
                listOf(MilesWithdrawCancelled(), PromoCodeDialogShowRequest())
            }
}
