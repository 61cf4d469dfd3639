/*
 * Validates a passenger list and shared contact details in a fixed order, stopping at the first
 * failing check and returning it, or null when everything passes. The result pairs an error kind
 * with a passenger, which is filled only for the partial-data failure; all other failures carry
 * null.
 */
package ru.ralvodex.utair.ui.booking.passenger_data_summary.validation

import org.threeten.bp.LocalDate
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.core.util.isBeforeOrEqual
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.summary.PassengerContacts
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.ui.booking.documents.validation.validateBookingPersonalInfo

fun validatePassengerDataList(
    passengers: List<Passenger>,
    contacts: PassengerContacts,
    departureDate: LocalDate,
    dataCache: DataCache<BookingData>
): Pair<PassengerDataListValidationError, Passenger?>? {
    // проверяем, что вообще все поля заполнены
    if (passengers.any { it.isEmpty }) {
        return asGenericError(PassengerDataListValidationError.PassengerDataMissing)
    }
    // проверяем что пассажиры соответствуют формату перевозки
    val bookingData = dataCache.get() 
    passengers.firstOrNull { passenger -> 
        validateBookingPersonalInfo(passenger.data, bookingData) != null
    }?.also { passenger -> 
        return forPassenger(PassengerDataListValidationError.PassengerDataMissingPartial, passenger)
    }
    
    // проверка наличия пассажира старше 18 лет
    if (passengers.any { it.type != PassengerCategory.Adult }) {
        // This check runs only when some passenger is not Adult, and it passes if any passenger
        // was born on or before the departure date minus 18 years; a passenger with no birth date
        // never counts.
        passengers
                .firstOrNull { it.data?.birthDate?.isBeforeOrEqual(departureDate.minusYears(18)) == true }
                ?: return asGenericError(PassengerDataListValidationError.AdultPassengerMissing)
    }
    // проверка что пассажиры не предоставили одинаковый документ
    if (haveDuplicateDocuments(passengers)) {
        return asGenericError(PassengerDataListValidationError.DuplicateDocuments)
    }
    
    // проверка контактных данных
    if (contacts.phone.length > 15) {
        return asGenericError(PassengerDataListValidationError.WrongPhoneLength)
    }
    
    // Allows an optional leading plus, then 7 to 15 digits, each optionally followed by a single
    // space, but the string must end in a digit.
    if (!contacts.phone.matches("^\\+?(?:[0-9] ?){6,14}[0-9]$".toRegex())) {
        return asGenericError(PassengerDataListValidationError.WrongPhoneFormat)
    }
    
    // matches requires the whole string to fit, so a valid address with trailing text is rejected.
    if (!contacts.email.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,15}".toRegex())) {
        return asGenericError(PassengerDataListValidationError.WrongEmailFormat)
    }
    
    return null
}

private fun haveDuplicateDocuments(list: List<Passenger>): Boolean {
    if (list.size <= 1) return false
    // The key joins the document number with the type code, or an empty string when there is no
    // type, so equal numbers with different types are not treated as duplicates.
    val groups = list.groupBy { 
        it.data!!.documentNumber + (it.data!!.docType?.codeRu ?: "")
    }
    return groups.values.any { it.size > 1 } 
}

private fun asGenericError(e: PassengerDataListValidationError): Pair<PassengerDataListValidationError, Passenger?> = e to null

private fun forPassenger(e: PassengerDataListValidationError, passenger: Passenger): Pair<PassengerDataListValidationError, Passenger?> = e to passenger
