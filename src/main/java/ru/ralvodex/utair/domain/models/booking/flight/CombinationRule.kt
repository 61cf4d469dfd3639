/*
 * Holds one fare combination rule with its text and second fare code.
 */
package ru.ralvodex.utair.domain.models.booking.flight

data class CombinationRule(
    private val marketingFareId: String?,
    val text: String?,
    val marketingFareCode2: String?
)
