/*
 * Filters promo/miles conflict resolutions, letting through only those whose discountTypeChanged
 * flag is true.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.functions.Predicate

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoMilesConflictResolution

internal object DiscountTypeChangedPredicate : Predicate<PromoMilesConflictResolution> {
    override fun test(resolution: PromoMilesConflictResolution) = resolution.discountTypeChanged
}
