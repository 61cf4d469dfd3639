/*
 * Extension functions derive document-screen settings from a BookingData draft and convert between
 * the domain Passenger.Data and the UI's PersonalInfo and PassengerDocuments. Most BookingData
 * functions assert with !! that a forward offer is selected, while the return offer is optional
 * and is included when present. toPersonalInfo and toPassengerData map between the two shapes:
 * countries are flattened into name and code fields, and they are rebuilt only when both fields
 * are set.
 */
package ru.ralvodex.utair.ui.booking.documents

import org.threeten.bp.LocalDate

import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight.DocumentField
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.ui.models.PassengerDocuments
import ru.ralvodex.utair.ui.models.PersonalInfo

/**
 * Throws NullPointerException if no forward offer is selected.
 */
fun BookingData.getFirstFlightDepartureDate(): LocalDate {
    return selectedForwardOffer!!.flight.firstSegment.departureTime.toLocalDate()
}

/**
 * Depending on whether there's a return segment, it's gonna be either
 * last departure date in forward segment or the last departure date in return segment
 */
fun BookingData.getLastFlightDepartureDate(): LocalDate {
    // With a return offer, the forward flight is ignored: a round trip yields the departure date
    // of the return flight's last segment.
    return if (selectedReturnOffer == null) {
        selectedForwardOffer!!.flight.lastSegment.departureTime.toLocalDate()
    } else {
        selectedReturnOffer!!.flight.lastSegment.departureTime.toLocalDate()
    }
}

fun BookingData.hasLatinOnlyFlight(): Boolean {
    // Comparing with == true treats a missing offer or flag as not latin only. One latin-only
    // direction is enough.
    return selectedForwardOffer?.flight?.isLatinicOnly == true
            || selectedReturnOffer?.flight?.isLatinicOnly == true
}

fun BookingData.getRequiredDocumentFields(): Set<DocumentField> {
    // Tariff code 3865 on either direction switches to the reduced-fare field set.
    val hasReducedFare = selectedForwardOffer?.tariff?.code == "3865" || selectedReturnOffer?.tariff?.code == "3865"
    // The assertion runs regardless of fare, so a missing search result always throws.
    val flightSearchResult = flightSearchResult!!
    return if (hasReducedFare) {
        // A missing reduced-fare set means no fields are required; it does not fall back to the
        // regular set.
        flightSearchResult.documentRequiredFieldsForReducedFares ?: emptySet()
    } else {
        flightSearchResult.documentRequiredFields
    }
}

/**
 * Returns the document type codes allowed on every segment chosen by the user
 */
fun BookingData.getAllowedDocTypesCodes(): Set<String> {
    val segments = selectedForwardOffer!!.flight.segments +
            (selectedReturnOffer?.flight?.segments ?: listOf())
    // The intersection keeps only codes present on every segment: {A, B} and {B, C} give {B}.
    // Codes are compared case-sensitively here, and reduce throws on an empty segment list.
    return segments.map { it.docTypeList.toSet() }.reduce { acc, set -> acc.intersect(set) }
}

/**
 * Each Country object is split into separate name and code fields for the form.
 */
fun Passenger.Data.toPersonalInfo(): PersonalInfo {
    return PersonalInfo(
        firstName = firstName,
        lastName = lastName,
        middleName = middleName,
        gender = gender,
        citizenshipCountryName = citizenship?.name,
        citizenshipCountryCode = citizenship?.code,
        birthDate = birthDate,
        docType = docType,
        documentNumber = documentNumber,
        documentIssueCountryName = documentIssueCountry?.name,
        documentIssueCountryCode = documentIssueCountry?.code,
        documentExpirationDate = documentExpirationDate
    )
}

fun PassengerDocuments.toPassengerData(): Passenger.Data {
    // personalInfo, firstName, lastName, docType and documentNumber must all be set, or the !!
    // assertions below throw.
    val personalInfo = personalInfo!!
    // A country is rebuilt only when both its name and code are present; either one alone becomes
    // null.
    val citizenship = if (
        personalInfo.citizenshipCountryName != null
        && personalInfo.citizenshipCountryCode != null
    ) {
        Country(
            code = personalInfo.citizenshipCountryCode!!,
            name = personalInfo.citizenshipCountryName!!
        )
    } else {
        null
    }
    val documentsIssueCountry = if (
        personalInfo.documentIssueCountryName != null
        && personalInfo.documentIssueCountryCode != null
    ) {
        Country(
            code = personalInfo.documentIssueCountryCode!!,
            name = personalInfo.documentIssueCountryName!!
        )
    } else {
        null
    }
    // statusCardNumber comes from PassengerDocuments itself, not from personalInfo.
    return Passenger.Data(
        firstName = personalInfo.firstName!!,
        lastName = personalInfo.lastName!!,
        middleName = personalInfo.middleName,
        gender = personalInfo.gender,
        citizenship = citizenship,
        birthDate = personalInfo.birthDate,
        docType = personalInfo.docType!!,
        documentNumber = personalInfo.documentNumber!!,
        documentIssueCountry = documentsIssueCountry,
        documentExpirationDate = personalInfo.documentExpirationDate,
        statusCardNumber = statusCardNumber
    )
}
