/*
 * Gathers what the documents screen needs for one passenger: current documents, required fields,
 * allowed type codes (nullable), category, Latin-only flags and first and last departure dates.
 */
package ru.ralvodex.utair.ui.booking.documents.models

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.domain.models.booking.flight.DocumentField
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.ui.models.PassengerDocuments

/**
 * isVisaInfoLatinOnly is private, so outside code cannot read it, yet it still counts in equals,
 * hashCode and toString.
 */
data class DocumentsScreenData(
    val passengerDocuments: PassengerDocuments,

    val requiredDocumentFields: Set<DocumentField>,

    val allowedDocTypeCodes: Set<String>?,

    val passengerCategory: PassengerCategory,

    val isPassengerDocumentLatinOnly: Boolean,

    private val isVisaInfoLatinOnly: Boolean,

    val firstFlightDepartureDate: LocalDate,

    val lastFlightDepartureDate: LocalDate
)
