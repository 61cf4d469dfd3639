/*
 * Bridges the cached booking draft and the passenger documents screen. getDocumentsScreenData
 * reads BookingData from the cache, finds the passenger and derives the screen settings through
 * the BookingData extension functions. When the passenger has no saved document type, it picks a
 * default for the passenger's category from the allowed codes and resolves it through the
 * repository. updateDocuments writes edited documents back by replacing that passenger's data in
 * passengersDraft and updating the cache. Both methods require the passenger id to be present in
 * passengersDraft.
 */
package ru.ralvodex.utair.ui.booking.document_adapters

import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.ui.booking.documents.getAllowedDocTypesCodes
import ru.ralvodex.utair.ui.booking.documents.getFirstFlightDepartureDate
import ru.ralvodex.utair.ui.booking.documents.getLastFlightDepartureDate
import ru.ralvodex.utair.ui.booking.documents.getRequiredDocumentFields
import ru.ralvodex.utair.ui.booking.documents.hasLatinOnlyFlight
import ru.ralvodex.utair.ui.booking.documents.models.DocumentsScreenData
import ru.ralvodex.utair.ui.booking.documents.toPassengerData
import ru.ralvodex.utair.ui.booking.documents.toPersonalInfo
import ru.ralvodex.utair.ui.models.PassengerDocuments
import ru.ralvodex.utair.ui.models.PersonalInfo

/**
 * Implements PassengerDocumentsAdapter over a DataCache of BookingData. docTypesRepository is used
 * only to resolve default document types.
 */
class BookingDocumentsAdapter(
    private val cache: DataCache<BookingData>,
    private val docTypesRepository: DocTypeTaisRepository
) : PassengerDocumentsAdapter {

    override fun getDocumentsScreenData(passengerId: String): DocumentsScreenData {
        val bookingData = cache.get()
        // first throws NoSuchElementException when no draft passenger has this id.
        val passenger = bookingData.passengersDraft.first { it.id == passengerId }
        // Computed once and used both for the default-type lookup and for the screen data, so the
        // default type is chosen from the same codes the screen offers.
        val allowedDocTypesCodes = bookingData.getAllowedDocTypesCodes()
        val passengerDocuments = createPassengerDocumentsData(passenger, allowedDocTypesCodes)
        return DocumentsScreenData(
            passengerDocuments = passengerDocuments,
            requiredDocumentFields = bookingData.getRequiredDocumentFields(),
            allowedDocTypeCodes = allowedDocTypesCodes,
            passengerCategory = passenger.type,
            isPassengerDocumentLatinOnly = bookingData.hasLatinOnlyFlight(),
            isVisaInfoLatinOnly = bookingData.hasLatinOnlyFlight(),
            firstFlightDepartureDate = bookingData.getFirstFlightDepartureDate(),
            lastFlightDepartureDate = bookingData.getLastFlightDepartureDate()
        )
    }

    override fun updateDocuments(passengerId: String, documents: PassengerDocuments) {
        val bookingData = cache.get()
        // A mutable copy is edited and then set as a whole through cache.update, so the list
        // inside the BookingData that was read is not changed in place.
        val newPassengersList = bookingData.passengersDraft.toMutableList()
        // indexOfFirst gives -1 for an unknown id, which makes the next line throw
        // IndexOutOfBoundsException.
        val passengerIndex = newPassengersList.indexOfFirst { it.id == passengerId }
        val oldPassenger = newPassengersList[passengerIndex]
        // copy replaces only data and keeps the passenger's id and type.
        newPassengersList[passengerIndex] = oldPassenger.copy(data = documents.toPassengerData())
        // The other BookingData fields come from the cache's current value, while passengersDraft
        // is the list built from the earlier get().
        cache.update { it.copy(passengersDraft = newPassengersList) }
    }

    /**
     * Builds the screen's initial state from the saved passenger data, or from an empty
     * PersonalInfo if there is none. The second PassengerDocuments argument is null, and the
     * status card number is carried over from the saved data.
     */
    private fun createPassengerDocumentsData(passenger: Passenger, allowedDocTypesCodes: Set<String>): PassengerDocuments {
        val personalInfo = passenger.data
            ?.toPersonalInfo()
            ?: PersonalInfo()

        // A saved docType is kept as is. Only a missing one is replaced, and the replacement is
        // itself null when none of the preferred codes is allowed.
        val personalInfoWithDefaultDocType = if (personalInfo.docType == null) {
            personalInfo.copy(
                docType = getDefaultDocumentType(
                    passenger,
                    docTypesRepository,
                    allowedDocTypesCodes
                )
            )
        } else {
            personalInfo
        }

        return PassengerDocuments(personalInfoWithDefaultDocType, null, passenger.data?.statusCardNumber)
    }

    /**
     * Chooses a preferred code by category, comparing in upper case. Adults prefer ПС, then ПСП;
     * children and infants prefer СР, then ПСП. Example: for an adult, allowed {"пс", "ПСП"}
     * yields "ПС", which is then matched back to the original "пс".
     */
    private fun getDefaultDocumentType(passenger: Passenger, repository: DocTypeTaisRepository, allowedDocTypesCodes: Set<String>): DocTypeTais? {
        val upperCaseCodes = allowedDocTypesCodes.map { it.toUpperCase() }
        val requiredTypeCode = when (passenger.type) {
            PassengerCategory.Adult -> when {
                upperCaseCodes.contains("ПС") -> "ПС"
                upperCaseCodes.contains("ПСП") -> "ПСП"
                else -> null
            }
            PassengerCategory.Child -> when {
                upperCaseCodes.contains("СР") -> "СР"
                upperCaseCodes.contains("ПСП") -> "ПСП"
                else -> null
            }
            PassengerCategory.Infant -> when {
                upperCaseCodes.contains("СР") -> "СР"
                upperCaseCodes.contains("ПСП") -> "ПСП"
                else -> null
            }
        }

        // The allowed set may spell a code in another case, so the original spelling is looked up
        // again. first cannot fail here because the code was found in this same set.
        val typeWithMatchingCase = requiredTypeCode
            ?.let { allowedDocTypesCodes.first { it.toUpperCase() == requiredTypeCode.toUpperCase() } }

        // Returns null when no preferred code is allowed. Otherwise it returns the repository's
        // result for the original-case code.
        return typeWithMatchingCase?.let { repository.getByTypeCodeSync(it) }
    }
}
