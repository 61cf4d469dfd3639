/*
 * Contract for saving check-in flight segments and reading them back by rloc or by segment id,
 * with each lookup returning a list.
 */
package ru.ralvodex.utair.data.db.persistense.checkin.segment

import ru.ralvodex.utair.data.db.models.checkin.segment.CheckInSegmentDbModel

interface CheckInSegmentPersistence {
    fun insertOrReplace(item: CheckInSegmentDbModel)
    fun findByRloc(rloc: String): List<CheckInSegmentDbModel>
    fun findById(segmentId: String): List<CheckInSegmentDbModel>
}
