/*
 * Builds the input model for the check-in documents screen for one passenger from cached check-in
 * data. createSingle reads the cached CheckInData and looks the passenger up by uid in every
 * segment's passenger list. It then fills in the name, the document fields, the visa fields and
 * the status card number from private helpers. Each helper prefers what the user already entered,
 * kept in documentsInfo by passenger uid, over what the booking search response holds. Every
 * helper force-unwraps bookingSearchResponse, so the cache must hold one before subscription or
 * the single fails.
 */
package ru.ralvodex.utair.ui.checkin.documents

import io.reactivex.Single
import io.reactivex.SingleTransformer
import java.util.EnumSet
import org.threeten.bp.LocalDate
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.data.mappers.doctypes.toDomainModel
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.checkin.documents.models.CheckInDocumentsIM
import ru.ralvodex.utair.ui.checkin.documents.models.DocumentField
import ru.ralvodex.utair.ui.checkin.documents.models.toDocumentField
import ru.ralvodex.utair.ui.models.PassengerVisaStatus
import ru.ralvodex.utair.ui.models.PersonalInfo
import ru.ralvodex.utair.ui.models.VisaInfo
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor
import ru.ralvodex.utair.ui.validation.getBirthdayMaxDate
import ru.ralvodex.utair.ui.validation.getBirthdayMinDate
import timber.log.Timber

class CheckInDocumentsInputInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val dataCache: DataCache<CheckInData>
) : BaseUtairRxSingleInteractor<CheckInDocumentsInputInteractor.Params, CheckInDocumentsIM>(
    appTaskScheduler
) {
    // Identity transformer: the single is returned unchanged
    override fun getSchedulingTransformer(): SingleTransformer<CheckInDocumentsIM, CheckInDocumentsIM> =
        SingleTransformer { it }

    /**
     * The callable runs on each subscription, so the cache is read then and not when the single is
     * created. Any exception thrown inside, such as a failed !! or a failed first(), is delivered
     * as onError.
     */
    override fun createSingle(params: Params): Single<CheckInDocumentsIM> {
        return Single.fromCallable {
            val checkInData = dataCache.get()
            val searchResponse = checkInData.bookingSearchResponse!!
            // passengers maps a segment id to that segment's passenger list. Flattening searches
            // all segments and takes the first uid match, and the name stays null if no segment
            // lists the passenger.
            val passenger = searchResponse.passengers.values
                .asSequence()
                .flatten()
                .firstOrNull { it.uid == params.passengerId }
            val passengerFullName = passenger?.fullName()
            val docFieldsInfo = createDocumentFieldsInfo(checkInData, params)
            val visaFieldsInfo = createVisaFieldsInfo(checkInData, params)
            val statusCard = createStatusCardInfo(checkInData, params)
            CheckInDocumentsIM(
                passengerName = passengerFullName,
                documentFieldsInfo = docFieldsInfo,
                visaFieldsInfo = visaFieldsInfo,
                statusCardNumber = statusCard
            )
        }
    }

    /**
     * Returns null unless some segment lists this passenger with isDocumentRequired set. When
     * several do, the first matching map entry in iteration order decides which segment's required
     * fields and Latin-only flag are used.
     */
    private fun createDocumentFieldsInfo(
        checkInData: CheckInData,
        params: Params
    ): CheckInDocumentsIM.DocumentFieldsInfo? {
        val searchResponse = checkInData.bookingSearchResponse!!
        val flightsPassengersEntry = searchResponse.passengers.entries.firstOrNull { (_, value) ->
            value.any { it.uid == params.passengerId && it.isDocumentRequired }
        }
        if (flightsPassengersEntry != null) {
            val flightId = flightsPassengersEntry.key
            val currentPassenger =
                flightsPassengersEntry.value.first { it.uid == params.passengerId }
            // first() throws if the segment list has no id equal to the passenger map key, which
            // fails the whole single.
            val currentFlight = searchResponse.segments.first { it.id == flightId }
            val firstSegment = searchResponse.segments.first()
            val lastSegment = searchResponse.segments.last()
            // Birthday bounds are computed for the passenger category as of the departure date of
            // the first segment, that is, the start of the trip.
            val firstDay = firstSegment.departureTime!!.toLocalDate()
            val personalInfo = createPersonalInfo(currentPassenger, checkInData)
            val documentFields = currentFlight.passengerDocumentRequiredFields.orEmpty().map { it.toDocumentField() }.toSet()
            val disabledFields = getDisabledFields(currentPassenger)
            val hiddenFields = getHiddenFields(currentPassenger, checkInData)
            return CheckInDocumentsIM.DocumentFieldsInfo(
                personalInfo = personalInfo,
                requiredFields = documentFields,
                disabledFields = disabledFields,
                hiddenFields = hiddenFields,
                minBirthdayDate = getBirthdayMinDate(currentPassenger.category!!, firstDay),
                maxBirthdayDate = getBirthdayMaxDate(currentPassenger.category!!, firstDay),
                minExpirationDate = lastSegment.departureTime!!.toLocalDate(),
                maxExpirationDate = LocalDate.now().plusYears(200),
                isFillInLatinOnly = currentFlight.isPassengerDocumentRequiredFieldsLatinicOnly,
                passengerCategory = currentPassenger.category!!
            )
        } else {
            return null
        }
    }

    /**
     * Each field falls back on its own: a value the user saved wins and the booking's document
     * fills only the nulls. The result can therefore mix both sources, for example a user-entered
     * last name with a birth date from the booking.
     */
    private fun createPersonalInfo(
        currentPassenger: BookingSearchResponse.Passenger,
        checkInData: CheckInData
    ): PersonalInfo {
        val passengerDocInfo = checkInData.documentsInfo[currentPassenger.uid]
        val passengerDoc = currentPassenger.passengerDocument
        return PersonalInfo(
            firstName = passengerDocInfo?.personalInfo?.firstName ?: passengerDoc?.firstName,
            lastName = passengerDocInfo?.personalInfo?.lastName ?: passengerDoc?.lastName,
            middleName = passengerDocInfo?.personalInfo?.middleName ?: passengerDoc?.middleName,
            gender = passengerDocInfo?.personalInfo?.gender ?: passengerDoc?.gender,
            citizenshipCountryName = passengerDocInfo?.personalInfo?.citizenshipCountryName ?: passengerDoc?.nationalityName,
            citizenshipCountryCode = passengerDocInfo?.personalInfo?.citizenshipCountryCode ?: passengerDoc?.nationalityCode,
            birthDate = passengerDocInfo?.personalInfo?.birthDate ?: passengerDoc?.birthDate?.toLocalDate(),
            docType = passengerDocInfo?.personalInfo?.docType ?: passengerDoc?.documentInfo?.toDomainModel(),
            documentNumber = passengerDocInfo?.personalInfo?.documentNumber ?: passengerDoc?.number,
            documentIssueCountryName = passengerDocInfo?.personalInfo?.documentIssueCountryName
                ?: passengerDoc?.issueCountryName,
            documentIssueCountryCode = passengerDocInfo?.personalInfo?.documentIssueCountryCode
                ?: passengerDoc?.issueCountryCode,
            documentExpirationDate = passengerDocInfo?.personalInfo?.documentExpirationDate
                ?: passengerDoc?.expiryDate?.toLocalDate()
        )
    }

    /**
     * Returns null when no segment requires a visa. The Latin-only flag comes from the first
     * visa-required segment, and the expiration bounds come from the last one.
     */
    private fun createVisaFieldsInfo(checkInData: CheckInData, params: Params): CheckInDocumentsIM.VisaFieldsInfo? {
        val searchResponse = checkInData.bookingSearchResponse!!
        val internationalSegment = searchResponse.segments.firstOrNull { it.isVisaRequired }
        if (internationalSegment != null) {
            val passengerDocInfo = checkInData.documentsInfo[params.passengerId]
            // Used only when the user has saved no visa info for this passenger, so the form
            // starts with the passenger marked as having a visa.
            val defaultVisaInfo = VisaInfo(passengerVisaStatus = PassengerVisaStatus.HasVisa)
            val currentDate = LocalDate.now()
            val minExpirationDate = getVisaMinExpirationDate(searchResponse)
            return CheckInDocumentsIM.VisaFieldsInfo(
                visaInfo = passengerDocInfo?.visaInfo ?: defaultVisaInfo,
                minIssueDate = currentDate.minusYears(20),
                maxIssueDate = currentDate,
                minExpirationDate = minExpirationDate,
                maxExpirationDate = minExpirationDate.plusYears(20),
                isFillInLatinOnly = internationalSegment.isPassengerVisaDocumentRequiredFieldsLatinicOnly
            )
        } else return null
    }

    /**
     * Picks the departure date of the last visa-required segment. If there is no such segment, it
     * logs an error and falls back to today. A segment with no departure time also falls back to
     * today, but without the log.
     */
    private fun getVisaMinExpirationDate(searchResponse: BookingSearchResponse): LocalDate {
        val lastInternationalSegment = searchResponse.segments.lastOrNull { it.isVisaRequired }
        if (lastInternationalSegment == null) {
            Timber.e("expected to find an international segment, but failed!")
        }
        return lastInternationalSegment?.departureTime?.toLocalDate() ?: LocalDate.now()
    }

    private fun createStatusCardInfo(
        checkInData: CheckInData,
        params: Params
    ): String? {
        val searchResponse = checkInData.bookingSearchResponse!!
        val firstSegment = searchResponse.segments.first()
        // The status card is looked up only in the first segment's passenger list. It is null if
        // that segment has no entry or the passenger is not on it.
        val firstSegmentPassengers = searchResponse.passengers[firstSegment.id]
        val currentPassenger = firstSegmentPassengers?.firstOrNull { it.uid == params.passengerId }
        val passengerDocInfo = checkInData.documentsInfo[params.passengerId]
        // A status card number the user saved takes precedence over the one from the booking.
        return passengerDocInfo?.statusCardNumber ?: currentPassenger?.statusCardNumber()
    }

    /**
     * Collects the fields the booking's document already holds, so the form locks them. String
     * fields count only when they are non-empty, so an empty string leaves the field editable.
     * Other fields count when they are non-null. With no passenger document, the set is empty.
     */
    private fun getDisabledFields(passenger: BookingSearchResponse.Passenger): Set<DocumentField> {
        val documentFields = EnumSet.noneOf(DocumentField::class.java)
        val passengerDocument = passenger.passengerDocument
        if (passengerDocument?.firstName.isNullOrEmpty().not()) {
            documentFields += DocumentField.FirstName
        }
        if (passengerDocument?.lastName.isNullOrEmpty().not()) {
            documentFields += DocumentField.LastName
        }
        if (passengerDocument?.middleName.isNullOrEmpty().not()) {
            documentFields += DocumentField.MiddleName
        }
        if (passengerDocument?.number.isNullOrEmpty().not()) {
            documentFields += DocumentField.DocumentNumber
        }
        if (passengerDocument?.gender != null) {
            documentFields += DocumentField.Gender
        }
        if (passengerDocument?.nationalityCode != null) {
            documentFields += DocumentField.Citizenship
        }
        if (passengerDocument?.birthDate != null) {
            documentFields += DocumentField.Birthday
        }
        if (passengerDocument?.documentInfo != null) {
            documentFields += DocumentField.DocumentType
        }
        if (passengerDocument?.issueCountryCode != null) {
            documentFields += DocumentField.DocumentCountry
        }
        if (passengerDocument?.expiryDate != null) {
            documentFields += DocumentField.DocumentExpirationDate
        }
        return documentFields
    }

    /**
     * Hides the document country and the expiration date unless the document type marks them as
     * required. A null from both sources counts as not required, so the field is hidden.
     */
    private fun getHiddenFields(
        passenger: BookingSearchResponse.Passenger,
        checkInData: CheckInData
    ): Set<DocumentField> {
        val passengerDocInfo = checkInData.documentsInfo[passenger.uid]
        val documentFields = EnumSet.noneOf(DocumentField::class.java)
        // The booking's document type wins whenever its flag is non-null. For example, if the
        // booking says countryRequired is false, the country stays hidden even if the user's
        // chosen docType requires it.
        val isCountryRequired = passenger.passengerDocument?.documentInfo?.countryRequired
            ?: passengerDocInfo?.personalInfo?.docType?.isCountryRequired
        if (isCountryRequired != true) {
            documentFields += DocumentField.DocumentCountry
        }
        val isExpirationRequired = passenger.passengerDocument?.documentInfo?.expirationRequired
            ?: passengerDocInfo?.personalInfo?.docType?.isExpirationRequired
        if (isExpirationRequired != true) {
            documentFields += DocumentField.DocumentExpirationDate
        }
        return documentFields
    }

    /**
     * passengerId is matched against passenger uid both in the booking response and as the key of
     * documentsInfo.
     */
    data class Params(val passengerId: String)
}
