/*
 * Writes and reads upgrade rows through a BriteDatabase. replaceAll binds each model to a
 * generated insert-or-replace statement inside a single transaction, so a failure part way through
 * rolls back every row. selectBySegmentId runs a generated query on the readable database and maps
 * the rows back to models.
 */
package ru.ralvodex.utair.data.db.persistense.upgrade

import com.squareup.sqlbrite3.BriteDatabase
import ru.ralvodex.utair.data.db.models.upgrade.UpgradeDbModel
import ru.ralvodex.utair.data.db.models.upgrade.UpgradeDbSqlDelightModel
import ru.ralvodex.utair.data.db.utils.executeDelightQuery

class UpgradePersistenceImpl(private val briteDatabase: BriteDatabase): UpgradePersistence {

    override fun replaceAll(upgrades: List<UpgradeDbModel>) {
        val writableDatabase = briteDatabase.writableDatabase
        // setTransactionSuccessful is reached only if no row throws, so endTransaction in the
        // finally block commits all rows or none.
        writableDatabase.beginTransaction()
        try {
            // One compiled statement is reused for every row and rebound on each pass.
            val insertOrReplaceExecutor = UpgradeDbSqlDelightModel.Insert_or_replace(writableDatabase, UpgradeDbModel.FACTORY)

            upgrades.forEach {
                insertOrReplaceExecutor.bind(
                    it.id,
                    it.ticketNumber,
                    it.flightNumber,
                    it.link,
                    it.title,
                    it.text,
                    it.status,
                    it.segment_id()
                )
                insertOrReplaceExecutor.executeUpdateDelete()
                // Running the insert through BriteDatabase, not the raw database, lets it notify
                // queries that observe this table.
                briteDatabase.executeInsert(insertOrReplaceExecutor.table, insertOrReplaceExecutor)
            }

            writableDatabase.setTransactionSuccessful()
        }
        finally {
            writableDatabase.endTransaction()
        }
    }

    /**
     * Returns the first mapped row, or null when no row matches the segment id.
     */
    override fun selectBySegmentId(segmentId: String): UpgradeDbModel? {
        return briteDatabase.readableDatabase.executeDelightQuery(
            UpgradeDbModel.FACTORY.select_by_segment_id(segmentId),
            UpgradeDbModel.FACTORY.select_by_segment_idMapper()
        ).firstOrNull()
    }
}
