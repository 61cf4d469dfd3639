/*
 * Holds one saved value for an input field, tagged by Category, with the time it was last used and
 * an optional expiry time.
 */
package ru.ralvodex.utair.domain.models.fieldcompletion

import org.threeten.bp.LocalDateTime

data class FieldCompletion(
    val category: Category,
    val value: String,
    val lastUsageTime: LocalDateTime,
    val expirationTime: LocalDateTime?
) {
    enum class Category {
        SearchLastName,
        SearchFlightNumber,
        SearchDocumentNumber,

        PersonalInfoLastName,
        PersonalInfoFirstName,
        PersonalInfoMiddleName,
        PersonalInfoDocumentNumber,
        StatusCardNumber,

        Phone,
        Email
    }
}
