/*
 * Saves check-in passengers, lists those on a segment, and finds the sid linked to a parent
 * passenger, or null.
 */
package ru.ralvodex.utair.data.db.persistense.checkin.passenger

import ru.ralvodex.utair.data.db.models.checkin.passenger.CheckInPassengerDbModel

interface CheckInPassengerPersistence {
    fun insertOrReplace(item: CheckInPassengerDbModel)
    fun findBySegmentId(segmentId: String): List<CheckInPassengerDbModel>
    fun findAttachedInfantSid(segmentId: String, passengerSid: String): String?
}
