/*
 * Builds the input model for the booking view in check-in from the cached check-in data, the
 * booking search response inside it, the user's basic profile and a remote-config flag.
 * createSingle loads the profile, reads the cache once and passes the first segment's passengers
 * and the full response through the private helpers, which each return a set or map of passenger
 * uids. It then joins these into one BookingViewIM. While building the model it can write to the
 * cache and log an analytics event, when an email has to be asked from the user.
 */
package ru.ralvodex.utair.ui.checkin.booking_view

import com.gojuno.koptional.None
import com.gojuno.koptional.Some

import io.reactivex.Single

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.data.mappers.checkin.tariffs.toDomainModel
import ru.ralvodex.utair.data.mappers.upgrade.toDomainModel
import ru.ralvodex.utair.domain.models.checkin.CheckInStatus
import ru.ralvodex.utair.domain.models.checkin.UpgradeStatus
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.checkin.booking_view.models.BookingViewIM
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.checkin.common.linkInfantsAndAdults
import ru.ralvodex.utair.ui.models.PassengerDocuments
import ru.ralvodex.utair.ui.models.PassengerVisaStatus
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor
import ru.ralvodex.utair.ui.profile.getBasicProfile
import ru.ralvodex.utair.ui.util.RemoteConfig
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class BookingViewInputInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val dataCache: DataCache<CheckInData>,
    private val userProfile: RxUserProfile,
    private val remoteConfig: RemoteConfig,
    private val analyticsService: AnalyticsService
) : BaseUtairRxSingleInteractor<Unit, BookingViewIM>(appTaskScheduler) {
    override fun createSingle(params: Unit): Single<BookingViewIM> {
        // If the profile source gives no value, None is used instead, so guests still get a model
        // with a null profile.
        return userProfile.getBasicProfile()
            .map { Some(it) }
            .toSingle(None)
            .map { userProfileOpt ->
                val data = dataCache.get()
                val profile = userProfileOpt.toNullable()
                val bookingSearchResponse = data.bookingSearchResponse
                    ?: error("no check-in response found in cache")

                // The first segment decides which passengers are shown and the check-in closing
                // time; first() throws if the response has no segments.
                val segment = bookingSearchResponse.segments.first()
                val passengers = bookingSearchResponse.passengers[segment.id]
                    ?: error("no passengers found for segment ${segment.id}")
                val airportCheckInPassengers = findAirportOnlyCheckInPassengers(passengers, bookingSearchResponse)
                val passengersMissingDocuments = createDocumentMissingPassengerList(
                    bookingSearchResponse,
                    data.documentsInfo,
                    airportCheckInPassengers
                )
                val refusedCheckInPassengers = findRefusedCheckInPassengers(bookingSearchResponse)
                val passengersWithNoCardNumber = findNoStatusCardPassengers(passengers, data.documentsInfo)

                // Refused uids come from every segment, so a passenger refused on any segment is
                // left out here.
                val registeredPassengers = passengers.filterNot { it.uid in refusedCheckInPassengers }
                // Fully checked in needs at least one non-refused passenger, all of them checked
                // in; finished means passengers exist but every one was refused. Example: three
                // passengers, two refused, one checked in gives fully checked in true and finished
                // false.
                val isFullyCheckedIn =
                    registeredPassengers.isNotEmpty() && registeredPassengers.all { it.checkInStatus!!.isCheckedIn() }
                val isRegistrationFinished = passengers.isNotEmpty() && registeredPassengers.isEmpty()

                // The flag is inverted: a true config value makes this false, which lets the email
                // section show.
                val abTestMarkerNeedEmailFeature = !remoteConfig.getBoolean("ABtest_email_gathering")

                // An email is asked for only while check-in is still open, and only for a guest or
                // a signed-in user whose profile email is null or empty.
                val userHasNoEmail = !isFullyCheckedIn &&
                    !isRegistrationFinished &&
                    (!userProfile.isGuest() && profile?.email.isNullOrEmpty() || userProfile.isGuest())
                if (userHasNoEmail) {
                    // Only the cache is changed here; the data read above keeps its old value for
                    // the rest of this mapping.
                    dataCache.update { it.copy(isContactEmailRequestedFromUser = true) }
                    analyticsService.logEvent("valid_for_ab_email_gather_checkin")
                }
                // An email already stored in the cache wins over the profile email.
                val contactEmail = data.contactEmail ?: profile?.email

                // Picks the first upgrade whose mapped status is Available or Disabled; it is null
                // when there are no upgrades or none match.
                val availableUpgrade = bookingSearchResponse.upgrades
                    ?.map { it.toDomainModel() }
                    ?.find { upgrade ->
                        upgrade.status == UpgradeStatus.Available ||
                            upgrade.status == UpgradeStatus.Disabled
                    }


                BookingViewIM(
                    segments = bookingSearchResponse.segments,
                    passengers = passengers,
                    linkedPassengerIds = passengers.linkInfantsAndAdults(),
                    selectedPassengerIds = createPreselectedPassengersList(data, passengers, isFullyCheckedIn, isRegistrationFinished),
                    userEmail = contactEmail,
                    documentFillRequiredPassengerIds = passengersMissingDocuments,
                    airportOnlyCheckInPassengerIds = airportCheckInPassengers,
                    refusedCheckInPassengerIds = refusedCheckInPassengers,
                    statusCardNotSpecifiedPassengerIds = passengersWithNoCardNumber,
                    cardStatusNumbers = getPassengerUidToCardStatus(passengers, data.documentsInfo),
                    checkInCloseTime = segment.webCheckInClosing!!,
                    showCloseButton = isRegistrationFinished,
                    showGetBoardingPassButton = isFullyCheckedIn,
                    showUserEmailSection = userHasNoEmail && !abTestMarkerNeedEmailFeature,
                    upgrade = availableUpgrade,
                    orderId = data.servicesOrderDescriptor?.orderId,
                    baggageBrand = bookingSearchResponse.baggageBrand?.toDomainModel()
                )
            }
    }

    /**
     * A cached documents entry for a passenger wins over the response, even when its card number
     * is null, and null or blank both count as missing.
     */
    private fun findNoStatusCardPassengers(
        passengers: List<BookingSearchResponse.Passenger>,
        documentsInfo: Map<String, PassengerDocuments>
    ): Set<String> {
        return passengers.filter { passenger ->
            val documents = documentsInfo[passenger.uid]
            val statusNumber =
                if (documents != null) documents.statusCardNumber else passenger.statusCardNumber()
            statusNumber.isNullOrBlank()
        }
            .map { it.uid }
            .toSet()
    }

    /**
     * Uses the same source rule as above; if two passengers share a uid, the last one is kept.
     */
    private fun getPassengerUidToCardStatus(
        passengers: List<BookingSearchResponse.Passenger>,
        passengerDocuments: Map<String, PassengerDocuments>
    ): Map<String, String?> {
        return passengers
            .map { passenger ->
                val documents = passengerDocuments[passenger.uid]
                val statusNumber =
                    if (documents != null) documents.statusCardNumber
                    else passenger.statusCardNumber()

                passenger.uid to statusNumber
            }
            .toMap()
    }

    private fun findRefusedCheckInPassengers(bookingSearchResponse: BookingSearchResponse): Set<String> {
        return bookingSearchResponse.passengers.values.flatten()
            .filter { it.checkInStatus == CheckInStatus.Refused }
            .map { it.uid }
            .toSet()
    }

    /**
     * For each shown passenger, finds the same uid in every segment's list and flags it when the
     * check-in statuses differ. Example: checked in on one segment and not on another gives two
     * distinct values, so it is flagged. Being absent from a segment gives null, which also counts
     * as a distinct value.
     */
    private fun findAirportOnlyCheckInPassengers(
        passengers: List<BookingSearchResponse.Passenger>,
        bookingSearchResponse: BookingSearchResponse
    ): Set<String> {
        return passengers.filter { currentPassenger ->
            val passengersInAllSegments = bookingSearchResponse.passengers.values
                .map { segmentPassengers ->
                    segmentPassengers.firstOrNull { passengerFromAnotherSegment ->
                        currentPassenger.uid == passengerFromAnotherSegment.uid
                    }
                }

            val uniqueValues = passengersInAllSegments.distinctBy { it?.checkInStatus }
            uniqueValues.size != 1
        }.map { it.uid }
            .toSet()
    }

    /**
     * Collects uids from two checks into one set, so duplicates merge. Visa is checked only when
     * some segment needs one, and only for first-segment passengers not yet checked in who have no
     * visa info, or have HasVisa without a number.
     */
    private fun createDocumentMissingPassengerList(
        bookingSearchResponse: BookingSearchResponse,
        documentsInfo: Map<String, PassengerDocuments>,
        airportOnlyCheckInUids: Set<String>
    ): Set<String> {
        val resultList = mutableSetOf<String>()
        if (bookingSearchResponse.segments.any { it.isVisaRequired }) {
            val segment = bookingSearchResponse.segments.first()
            val passengers = bookingSearchResponse.passengers[segment.id] ?: emptyList()
            val passengersWithoutVisa = passengers.filter { it.checkInStatus!!.isNotCheckedIn() }
                .filter { passenger ->
                    val visaInfo = documentsInfo[passenger.uid]?.visaInfo
                    visaInfo == null ||
                        visaInfo.passengerVisaStatus == PassengerVisaStatus.HasVisa && visaInfo.visaNumber == null
                }
            resultList.addAll(passengersWithoutVisa.map { it.uid })
        }

        // Passengers from every segment who are not checked in, need documents and have no cached
        // personal info are added.
        val passengers = bookingSearchResponse.passengers.values.flatten()
        val passengersWithoutDocuments = passengers
            .filter { it.checkInStatus!!.isNotCheckedIn() }
            .filter { it.isDocumentRequired }
            .filter { documentsInfo[it.uid]?.personalInfo == null }

        resultList.addAll(passengersWithoutDocuments.map { it.uid })

        // Airport-only passengers are removed last, so they are never asked to fill in documents
        // here.
        resultList.removeAll(airportOnlyCheckInUids)
        return resultList
    }

    private fun createPreselectedPassengersList(
        data: CheckInData,
        passengers: List<BookingSearchResponse.Passenger>,
        fullyCheckedIn: Boolean,
        registrationFinished: Boolean
    ): Set<String> {
        // Nothing is preselected once check-in is complete or every passenger was refused.
        if (fullyCheckedIn || registrationFinished) return emptySet()

        val userSelectionFromCache = data.selectedPassengerIds.toSet()

        // a single adult together with their attached infant
        val uniqCheckInUid = passengers.size == 2 &&
                passengers[1].isInfant &&
                passengers[1].isAttachedTo(passengers[0])

        // A lone passenger, or an adult with their attached infant, is always selected in addition
        // to the cached choice. Example: [adult, infant attached to adult] adds both uids.
        val uidPassengers =
            if (passengers.size == 1 || uniqCheckInUid) {
                userSelectionFromCache + passengers.map { it.uid }
            } else {
                userSelectionFromCache
            }
        return uidPassengers
    }
}
