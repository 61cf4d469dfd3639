/*
 * Wraps an optional AbTestConfig in endpoint, which defaults to null.
 */
package ru.ralvodex.utair.network.models.abtesting

data class BookingRedesignResponseAbTest(
    val endpoint: AbTestConfig? = null
)
