/*
 * Declares storage for upgrade records: bulk replace, and lookup of one record by segment id.
 */
package ru.ralvodex.utair.data.db.persistense.upgrade

import ru.ralvodex.utair.data.db.models.upgrade.UpgradeDbModel

interface UpgradePersistence {
    fun replaceAll(upgrades: List<UpgradeDbModel>)
    fun selectBySegmentId(segmentId: String): UpgradeDbModel?
}
