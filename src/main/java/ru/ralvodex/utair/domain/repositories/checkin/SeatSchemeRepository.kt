/*
 * Declares seat-layout loading, as a Maybe for booking and as a Single for check-in, plus clearing
 * of the check-in scheme cache.
 */
package ru.ralvodex.utair.domain.repositories.checkin

import io.reactivex.Maybe
import io.reactivex.Single
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.common.seats.SeatsLayout

interface SeatSchemeRepository {
	fun getBookingSeatScheme(serviceSegment: ServiceSegment): Maybe<SeatsLayout>
	fun getCheckInSeatScheme(rloc: String, segmentId: String, passengerId: String, lastName: String): Single<SeatsLayout>
	fun clearCheckInSeatSchemeCache()
}
