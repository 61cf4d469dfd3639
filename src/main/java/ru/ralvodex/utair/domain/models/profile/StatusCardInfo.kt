/*
 * Bundles status level, mile balances, level expiry and card number, and rebuilds a spaced display
 * form of the number on every read.
 */
package ru.ralvodex.utair.domain.models.profile

import kotlin.math.min
import org.threeten.bp.LocalDateTime

data class StatusCardInfo(
    val level: StatusCardLevel?,
    val miles: Int,
    val familyMiles: Int,
    private val qualifyingMiles: Int,
    val levelExpire: LocalDateTime?,
    val number: String?
) {
    // Card number split into groups of four characters separated by spaces
    val numberFormatted: String?
        get() = number?.run {
            (0 until (length + 3) / 4).joinToString(separator = " ") {
                val startIndex = it * 4
                // min trims the last group, so a 9-character number splits at 0-4, 4-8 and 8-9.
                val endIndex = min(startIndex + 4, length)
                substring(startIndex, endIndex)
            }
        }
}
