/*
 * Passes only PromoMilesConflictResolution values whose discountTypeChanged is true, so when used
 * as a filter all other values are dropped.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Predicate
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoMilesConflictResolution

internal object PromoMilesConflictResolvedPredicate : Predicate<PromoMilesConflictResolution> {
    override fun test(resolution: PromoMilesConflictResolution): Boolean {
        return resolution.discountTypeChanged
    }
}
