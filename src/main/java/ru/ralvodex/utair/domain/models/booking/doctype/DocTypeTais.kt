/*
 * Holds one document type with Russian and optional English codes, allowed passenger categories,
 * and flags for required country and expiry.
 */
package ru.ralvodex.utair.domain.models.booking.doctype

import ru.ralvodex.utair.domain.models.common.PassengerCategory

data class DocTypeTais(
    val name: String,
    val codeRu: String,
    val codeEn: String?,
    val passengerCategories: Set<PassengerCategory>,
    val isCountryRequired: Boolean,
    val isExpirationRequired: Boolean,
    private val isInternational: Boolean,
    val numberFormat: String?
)
