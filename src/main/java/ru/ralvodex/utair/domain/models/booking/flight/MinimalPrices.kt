/*
 * Groups MinPrice entries into separate lists for the outbound and return directions.
 */
package ru.ralvodex.utair.domain.models.booking.flight

data class MinimalPrices(
    val to: List<MinPrice>,
    val back: List<MinPrice>
)
