/*
 * Immutable record of one transaction entry; every field is nullable, so callers must handle
 * absent values.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.ZonedDateTime

data class ProfileMileTransaction(
    val description: String?,
    val departurePoint: String?,
    val arrivalPoint: String?,
    val transactionDate: ZonedDateTime?,
    val type: String?,
    val amount: Int?
)
