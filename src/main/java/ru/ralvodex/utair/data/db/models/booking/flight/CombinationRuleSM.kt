/*
 * Immutable record of four nullable strings. As a data class, its equality covers every property.
 */
package ru.ralvodex.utair.data.db.models.booking.flight

data class CombinationRuleSM(
    val id: String?,
    val fareId: String?,
    val marketingFareId: String?,
    val text: String?
)
