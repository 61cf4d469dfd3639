/*
 * Carries a single boolean A/B test setting, checkInPromoSeats, as an immutable value.
 */
package ru.ralvodex.utair.domain.models.abtesting

data class AbTestConfig(
    val checkInPromoSeats: Boolean
)
