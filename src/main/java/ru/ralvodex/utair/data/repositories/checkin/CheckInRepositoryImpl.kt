/*
 * Sends a check-in request for a set of passengers across a set of segments and reduces the
 * response to one flag. prepareCheckInParams asks CheckInDataAdapter for each passenger's
 * registration info per segment and adds the contact email once. utairService.checkIn then
 * receives this map. Any faulty passenger fails the whole Single with CheckInError. Otherwise the
 * result records whether at least one passenger came back with status "checked".
 */
package ru.ralvodex.utair.data.repositories.checkin

import io.reactivex.Single

import ru.ralvodex.utair.domain.interactors.checkin.errors.CheckInError
import ru.ralvodex.utair.domain.models.checkin.CheckInResult
import ru.ralvodex.utair.domain.repositories.checkin.CheckInRepository
import ru.ralvodex.utair.network.models.PassengerRegisterInfo
import ru.ralvodex.utair.network.services.UtairService

class CheckInRepositoryImpl(
    private val utairService: UtairService,
    private val dataAdapter: CheckInDataAdapter
) : CheckInRepository {

    override fun getCheckInResult(
        passengerUids: List<String>,
        segmentIds: List<String>,
        isCheckInWithPurchasedSeat: Boolean,
        withoutPlaces: Boolean
    ): Single<CheckInResult> {

        // Building the parameters inside fromCallable defers the adapter reads to subscription
        // time, and an exception thrown there reaches the subscriber as an error.
        val performCheckIn: Single<CheckInResult> = Single
            .fromCallable {
                prepareCheckInParams(passengerUids, segmentIds, withoutPlaces)
            }
            .flatMap { segmentCheckInInfo ->
                utairService.checkIn(
                    segments = segmentCheckInInfo,
                    isUpgrade = isCheckInWithPurchasedSeat
                )
            }
            .map { checkInResponse ->
                if (checkInResponse.segments!!.any { it.faultCheckInPassengers.isNullOrEmpty().not() }) {
                    throw CheckInError("check in failed, have faultCheckInPassengers")
                }
                // True as soon as any passenger in any segment reports "checked". A segment with a
                // null passenger list counts as false.
                val checked = checkInResponse.segments!!.any { segmentResponse ->
                    segmentResponse.passengers?.any {
                        it.checkInStatus == "checked"
                    } == true
                }
                return@map CheckInResult(hasCheckedPassenger = checked)
            }

        return performCheckIn
    }

    /**
     * Builds check-in info for every segment and passenger.
     * The contact email is attached to the first passenger only.
     */
    private fun prepareCheckInParams(
        passengerUids: List<String>,
        segmentIds: List<String>,
        withoutPlaces: Boolean
    ): Map<String, List<PassengerRegisterInfo>> {
        // The flag is declared outside both loops, so with 2 segments and 3 passengers there are 6
        // getCheckInInfo calls, and only the first passenger of the first segment gets the email.
        var sendEmailOnce = true
        // LinkedHashMap keeps the segments in the order given by segmentIds.
        val segmentCheckInInfo = LinkedHashMap<String, List<PassengerRegisterInfo>>()
        for (segmentId in segmentIds) {
            val params = ArrayList<PassengerRegisterInfo>()
            for (passengerUid in passengerUids) {
                var passengerInfo = dataAdapter.getCheckInInfo(segmentId, passengerUid, withoutPlaces)
                if (sendEmailOnce) {
                    sendEmailOnce = false
                    passengerInfo = passengerInfo.copy(
                        email = dataAdapter.getContactEmail()
                    )
                }
                params.add(passengerInfo)
            }
            segmentCheckInInfo[segmentId] = params
        }
        return segmentCheckInInfo
    }
}
