/*
 * Holds one nullable A/B test flag that defaults to null.
 */
package ru.ralvodex.utair.network.models.abtesting

data class AbTestConfig(
    val checkInPromoSeats: Boolean? = null
)
