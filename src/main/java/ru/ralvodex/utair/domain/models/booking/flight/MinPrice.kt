/*
 * Pairs a date and time with a price held as a Float.
 */
package ru.ralvodex.utair.domain.models.booking.flight

import org.threeten.bp.LocalDateTime

data class MinPrice(
    val date: LocalDateTime,
    val price: Float
)
