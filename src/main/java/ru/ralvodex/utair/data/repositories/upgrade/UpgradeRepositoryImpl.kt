/*
 * Looks up the stored upgrade for a segment id and maps it to the domain model, returning null
 * when nothing is stored for that segment.
 */
package ru.ralvodex.utair.data.repositories.upgrade

import ru.ralvodex.utair.data.db.persistense.upgrade.UpgradePersistence
import ru.ralvodex.utair.data.mappers.upgrade.toDomainModel
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.domain.repositories.upgrade.UpgradeRepository

class UpgradeRepositoryImpl(private val persistence: UpgradePersistence) :
    UpgradeRepository {

    override fun getBySegmentId(segmentId: String): Upgrade? {
        return persistence.selectBySegmentId(segmentId)?.toDomainModel()
    }
}
