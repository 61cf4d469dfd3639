package ru.ralvodex.utair.ui.booking.checkout_v2.models

/**
 * Both false: promo replaces current miles, so discountTypeChanged is true.
 */
data class PromoMilesConflictResolution(
    val useMilesChosen: Boolean,
    val currentSelectionIsPromoCode: Boolean
) {

    // Miles chosen while a promo code is selected, or the other way round
    val discountTypeChanged get() = useMilesChosen == currentSelectionIsPromoCode
}
