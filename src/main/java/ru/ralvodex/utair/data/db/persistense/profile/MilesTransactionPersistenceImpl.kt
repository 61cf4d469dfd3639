/*
 * Keeps miles transactions in SQLite through BriteDatabase. replaceAll runs the Delete_all
 * statement bound to the userId, then inserts each given transaction, all inside one database
 * transaction. getAllLive queries miles_transaction for that user and emits the list again each
 * time BriteDatabase reports a change to that table.
 */
package ru.ralvodex.utair.data.db.persistense.profile

import com.squareup.sqlbrite3.BriteDatabase
import io.reactivex.Observable
import ru.ralvodex.utair.data.db.models.profile.MilesTransactionDbModel
import ru.ralvodex.utair.data.db.models.profile.MilesTransactionDbSqlDelightModel

class MilesTransactionPersistenceImpl(
        private val briteDatabase: BriteDatabase
) : MilesTransactionPersistence {

    override fun replaceAll(userId: String, transactions: List<MilesTransactionDbModel>) {
        // The delete and the inserts are kept only if markSuccessful is reached; an exception
        // skips it, so end() rolls the whole batch back and the earlier rows remain.
        val transaction = briteDatabase.newTransaction()
        try {
            MilesTransactionDbSqlDelightModel.Delete_all(briteDatabase.writableDatabase).run {
                bind(userId)
                briteDatabase.executeUpdateDelete(table, this)
            }

            // Rows are inserted in list order, and getAllLive reads them back by ascending rowid;
            // an empty list leaves the user with no rows after the delete.
            MilesTransactionDbSqlDelightModel.Insert_one(briteDatabase.writableDatabase, MilesTransactionDbModel.FACTORY).run {
                transactions.forEach {
                    bind(userId, it.description, it.departurePointCode, it.arrivalPointCode, it.transactionDate, it.transactionDateOffsetSeconds, it.type, it.amount)
                    briteDatabase.executeInsert(table, this)
                }
            }
            transaction.markSuccessful()
        } finally {
            transaction.end()
        }
    }

    override fun getAllLive(userId: String): Observable<List<MilesTransactionDbModel>> {
        return briteDatabase.createQuery("miles_transaction", "SELECT *\nFROM miles_transaction\nWHERE user_id = ?\nORDER BY rowid ASC", userId)
                .mapToList { cursor -> MilesTransactionDbModel.FACTORY.select_allMapper().map(cursor) }
    }
}
