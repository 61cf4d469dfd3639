/*
 * Builds the screen model for the passenger summary step from the cached booking draft.
 * createSingle reads or creates the passenger list, then loads the full user profile. For a
 * signed-in user with a profile, it fills the first adult slot from that profile and checks the
 * result against booking validation. The list is written back to the cache's passengersDraft
 * before contacts are chosen, so later reads reuse it. Contacts come from the params when given,
 * otherwise from cached guest contacts, recent field completions or the profile.
 */
package ru.ralvodex.utair.ui.booking.passenger_data_summary

import io.reactivex.Single
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.db.models.profile.UserDocument
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais
import ru.ralvodex.utair.domain.models.booking.flight_list.PassengerCounts
import ru.ralvodex.utair.domain.models.booking.summary.PassengerContacts
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.domain.repositories.booking.doctypes.DocTypeTaisRepository
import ru.ralvodex.utair.domain.repositories.fieldcompletion.FieldCompletionRepository
import ru.ralvodex.utair.ui.booking.documents.getAllowedDocTypesCodes
import ru.ralvodex.utair.ui.booking.documents.hasLatinOnlyFlight
import ru.ralvodex.utair.ui.booking.documents.validation.validateBookingPersonalInfo
import ru.ralvodex.utair.ui.booking.passenger_data_summary.models.PassengersSummaryPM
import ru.ralvodex.utair.ui.booking.passenger_data_summary.models.PassengersSummaryPM.AutoFillInfo
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor
import ru.ralvodex.utair.ui.profile.getFullProfile
import ru.ralvodex.utair.ui.profile.models.FullUserProfile

class PassengerDataSummaryInputInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val dataCache: RxDataCache<BookingData>,
    private val completionRepository: FieldCompletionRepository,
    private val docTypesRepository: DocTypeTaisRepository,
    private val userProfile: RxUserProfile
) : BaseUtairRxSingleInteractor<PassengerDataSummaryInputInteractor.Params, PassengersSummaryPM>(appTaskScheduler) {

    data class Params(
        val currentContacts: PassengerContacts?
    )

    /**
     * fromCallable defers the cache read until subscription. When the profile source emits
     * nothing, toSingle falls back to the passengers paired with null, so the chain still produces
     * a model with no auto-fill.
     */
    override fun createSingle(params: Params): Single<PassengersSummaryPM> {
        return Single
            .fromCallable { initializePassengersIfNeeded() }
            .flatMap { passengers ->
                userProfile.getFullProfile()
                    .map<Pair<List<Passenger>, FullUserProfile?>> { fullProfile -> passengers to fullProfile }
                    .toSingle(passengers to null)
            }
            .map { (passengers, fullProfile) ->
                val (updatedPassengers, autoFillInfo) =
                    if (userProfile.isGuest() || fullProfile == null) (passengers to null) else replaceFirstAdultWithProfileData(passengers, fullProfile)

                // The draft is stored even when unchanged, so a freshly generated list is kept and
                // the next call reuses it instead of building new blank passengers.
                dataCache.update { it.copy(passengersDraft = updatedPassengers) }

                // Contacts supplied by the caller always win; only a null value triggers
                // initialization.
                val contacts = params.currentContacts
                    ?: initializeContacts(fullProfile)

                PassengersSummaryPM(
                    passengers = updatedPassengers,
                    contacts = contacts,
                    showExplicitPassengerTypes = isShowExplicitPassengerTypesNeeded(updatedPassengers),
                    autoFillInfo = autoFillInfo
                )
            }
    }

    /**
     * Returns the cached draft when it is non-empty; otherwise builds blank passengers from the
     * search counts. In that case flightSearchParams must already be set.
     */
    private fun initializePassengersIfNeeded(): List<Passenger> {
        val bookingData = dataCache.get()

        return bookingData.passengersDraft.ifEmpty {
            val searchParams = bookingData.flightSearchParams!!
            generateInitialEmptyData(searchParams.passengerCounts)
        }
    }

    /**
     * Guests get stored or recently typed contacts. Signed-in users get profile contacts, and
     * getUserContacts handles a null profile.
     */
    private fun initializeContacts(fullProfile: FullUserProfile?): PassengerContacts =
        if (userProfile.isGuest()) getGuestContacts(dataCache.get()) else getUserContacts(
            bookingData = dataCache.get(),
            userProfile = fullProfile?.profile
        )

    private fun replaceFirstAdultWithProfileData(
        passengers: List<Passenger>,
        fullProfile: FullUserProfile
    ): Pair<List<Passenger>, AutoFillInfo?> {
        // Profile data goes in only when slot 0 is an adult with no data yet, so existing entries
        // are never overwritten. For example, [Child, Adult] stays unchanged because only index 0
        // is checked.
        if (passengers.isEmpty() || passengers[0].type != PassengerCategory.Adult || passengers[0].data != null) {
            return passengers to null
        }

        val data = getPassengerDataFromProfile(fullProfile)

        val updatedPassengers = passengers.mapIndexed { idx, passenger ->
            if (idx == 0) passenger.copy(data = data) else passenger
        }.toList()

        return updatedPassengers to createAutoFillInfo(data)
    }

    /**
     * Merges the chosen document with profile fields. Document names take priority; otherwise
     * Latin or native profile names are used, depending on whether any flight requires Latin only.
     */
    private fun getPassengerDataFromProfile(fullProfile: FullUserProfile): Passenger.Data {
        val allDocTypes = docTypesRepository.getAllSync()
        val profile = fullProfile.profile

        // Keys doc types by English code and drops those with a missing or empty code.
        val docTypeDict = allDocTypes.associateBy({ docType -> docType.codeEn.orEmpty() }, { docType -> docType })
            .filterKeys { it.isNotEmpty() }

        val allowedDocTypeCodes = dataCache.get().getAllowedDocTypesCodes()
        val hasLatinOnlyFlight = dataCache.get().hasLatinOnlyFlight()

        // A profile document is kept only if its English type maps to a doc type whose Russian
        // code is allowed for this booking.
        val allowedDocuments = fullProfile.documents.filter { document ->
            isAllowedDocTypeCodeEn(document.type, allowedDocTypeCodes, docTypeDict)
        }

        val mainDoc = getMainDocument(allowedDocuments)
        val documentType = mainDoc?.run { docTypeDict[this.type] }
        val firstName = mainDoc?.firstName
            ?: if (hasLatinOnlyFlight) profile.firstNameEn else profile.firstName

        val lastName = mainDoc?.lastName
            ?: if (hasLatinOnlyFlight) profile.lastNameEn else profile.lastName

        return Passenger.Data(
            firstName = firstName,
            lastName = lastName,
            middleName = profile.middleName
                .takeIf { mainDoc?.firstName == null && !hasLatinOnlyFlight },
            gender = profile.gender,
            citizenship = null,
            birthDate = profile.birthday,
            docType = documentType,
            documentNumber = mainDoc?.number,
            documentIssueCountry = mainDoc?.run {
                // The issue country is set only when both the code and the name are present.
                if (countryCode != null && countryName != null)
                    Country(countryCode!!, countryName!!) else null
            },
            documentExpirationDate = mainDoc?.expireDate?.toLocalDate(),
            statusCardNumber = profile.statusCardNumber
        )
    }

    /**
     * The data counts as fully valid when the validator returns no error, that is, null.
     */
    private fun createAutoFillInfo(data: Passenger.Data): AutoFillInfo {
        return AutoFillInfo(isAllDataValid = validateBookingPersonalInfo(data, dataCache.get()) == null)
    }

    // Prefers an internal passport, then a foreign passport, then any document
    private fun getMainDocument(documents: List<UserDocument>): UserDocument? {
        return documents
            .firstOrNull { it.type == "PS" }
            ?: documents.firstOrNull { it.type == "PSP" }
            ?: documents.firstOrNull()
    }

    private fun isAllowedDocTypeCodeEn(
        docTypeCodeEn: String,
        allowedDocTypeCodes: Set<String>,
        docTypeDictByEn: Map<String, DocTypeTais>
    ): Boolean {
        // An English code missing from the dictionary yields a null codeRu, which cannot be in the
        // set of non-null codes, so that document is rejected.
        val docTypeByEn = docTypeDictByEn.get(docTypeCodeEn)
        return docTypeByEn?.codeRu in allowedDocTypeCodes
    }

    /**
     * Stored contacts win. Otherwise it uses the latest email and phone from completion history,
     * empty strings when there are none, and turns the news subscription on.
     */
    private fun getGuestContacts(bookingData: BookingData): PassengerContacts {
        if (bookingData.passengerContacts != null) {
            return bookingData.passengerContacts!!
        } else {
            val mostRecentEmail = completionRepository.getMostRecent(FieldCompletion.Category.Email)?.value ?: ""
            val mostRecentPhone = completionRepository.getMostRecent(FieldCompletion.Category.Phone)?.value ?: ""
            return PassengerContacts(
                email = mostRecentEmail,
                phone = mostRecentPhone,
                subscribeToNews = true
            )
        }
    }

    private fun getUserContacts(bookingData: BookingData, userProfile: UserProfile?): PassengerContacts {
        // Only the earlier subscription choice survives from cached contacts; email and phone
        // always come from the profile. A null profile gives empty contacts with the subscription
        // on.
        val subscribeToNews = bookingData.passengerContacts?.subscribeToNews
        return if (userProfile != null) PassengerContacts(
            email = userProfile.email ?: "",
            phone = userProfile.phone ?: "",
            subscribeToNews = subscribeToNews ?: true
        ) else {
            PassengerContacts(
                email = "",
                phone = "",
                subscribeToNews = true
            )
        }
    }

    /**
     * The order is adults, then children, then infants. Index 0 is therefore an adult whenever
     * adultCount is above zero, which replaceFirstAdultWithProfileData relies on.
     */
    private fun generateInitialEmptyData(counts: PassengerCounts): List<Passenger> {
        val adults = generatePassengersGroup(PassengerCategory.Adult, counts.adultCount)
        val children = generatePassengersGroup(PassengerCategory.Child, counts.childrenCount)
        val infants = generatePassengersGroup(PassengerCategory.Infant, counts.infantCount)

        return adults
            .asSequence()
            .plus(children)
            .plus(infants)
            .toList()
    }

    /**
     * An id is the 1-based number plus the category name, e.g. "1Adult" and "2Adult" for two
     * adults, so ids stay unique across groups. A count of 0 gives an empty list.
     */
    private fun generatePassengersGroup(type: PassengerCategory, count: Int) =
        (1..count).map { number ->
            Passenger(
                id = number.toString() + type.name,
                type = type
            )
        }

    /**
     * True when any type differs from the first: [Adult, Adult] gives false and [Adult, Child]
     * gives true. An empty list gives false because the lambda never runs.
     */
    private fun isShowExplicitPassengerTypesNeeded(passengers: List<Passenger>): Boolean {
        return passengers.any {
            it.type != passengers.first().type
        }
    }
}
