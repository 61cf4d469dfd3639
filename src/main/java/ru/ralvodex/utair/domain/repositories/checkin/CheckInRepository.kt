/*
 * Declares one call that yields a CheckInResult from segment ids, passenger ids, and meal and seat
 * flags.
 */
package ru.ralvodex.utair.domain.repositories.checkin

import io.reactivex.Single
import ru.ralvodex.utair.domain.models.checkin.CheckInResult

interface CheckInRepository {
	fun getCheckInResult(segmentIds: List<String>, passengerIds: List<String>, hasMeal: Boolean, hasSeats: Boolean): Single<CheckInResult>
}
