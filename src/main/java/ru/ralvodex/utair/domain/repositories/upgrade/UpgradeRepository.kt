/*
 * Declares lookup of the upgrade for a segment id, or null if there is none.
 */
package ru.ralvodex.utair.domain.repositories.upgrade

import ru.ralvodex.utair.domain.models.checkin.Upgrade

interface UpgradeRepository {

    fun getBySegmentId(segmentId: String): Upgrade?

}
