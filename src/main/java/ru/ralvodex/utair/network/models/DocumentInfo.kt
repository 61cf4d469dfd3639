/*
 * Describes a document type by its codes, name, passenger categories and number formats;
 * countryRequired and expirationRequired are non-null, while international is nullable.
 */
package ru.ralvodex.utair.network.models

import ru.ralvodex.utair.domain.models.common.PassengerCategory

data class DocumentInfo(
    val doctypeCode: String?,
    val name: String?,
    val passengerCategories: Set<PassengerCategory>?,
    val countryRequired: Boolean,
    val expirationRequired: Boolean,
    val international: Boolean?,
    val numberFormat: String?,
    val numberFormatClear: String?,
    val doctypeCodeLat: String?
)
