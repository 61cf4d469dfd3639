/*
 * Implements preauthorized order storage over a BriteDatabase with SqlDelight-generated
 * statements. Reads are exposed as an Observable from createQuery. Every write goes through
 * briteDatabase's execute methods with the statement's table, so the live query emits again after
 * each insert, delete or status change.
 */
package ru.ralvodex.utair.data.db.persistense.orders

import com.squareup.sqlbrite3.BriteDatabase
import io.reactivex.Observable
import ru.ralvodex.utair.data.db.models.orders.PreauthorizedOrderDbModel
import ru.ralvodex.utair.data.db.models.orders.PreauthorizedOrderDbSqlDelightModel
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrderStatus

class PreauthorizedOrderPersistenceImpl(
    private val briteDatabase: BriteDatabase
) : PreauthorizedOrderPersistence {

    override fun selectAllLive(): Observable<List<PreauthorizedOrderDbModel>> {
        val query = PreauthorizedOrderDbModel.FACTORY.selectAll()
        val mapper = PreauthorizedOrderDbModel.FACTORY.selectAllMapper()
        // createQuery emits the current rows on subscription and again whenever a listed table is
        // written through this BriteDatabase. Each emission maps every cursor row into a new list.
        return briteDatabase
            .createQuery(query.tables, query)
            .mapToList { cursor ->
                mapper.map(cursor)
            }
    }

    override fun insertOrReplace(preauthOrder: PreauthorizedOrderDbModel) {
        val query = PreauthorizedOrderDbSqlDelightModel.InsertOrReplace(
            briteDatabase.writableDatabase,
            PreauthorizedOrderDbModel.FACTORY
        )
        // Arguments are bound in the column order the generated statement expects, so reordering
        // them would write values into the wrong columns.
        query.bind(
            preauthOrder.authOrderId,
            preauthOrder.lastName,
            preauthOrder.departureCityName,
            preauthOrder.arrivalCityName,
            preauthOrder.firstSegmentDepartureTime,
            preauthOrder.lastSegmentArrivalTime,
            preauthOrder.roundTrip,
            preauthOrder.status,
            preauthOrder.statusMessage
        )

        briteDatabase.executeInsert(query.table, query)
    }

    override fun deleteById(authOrderId: String) {
        val query = PreauthorizedOrderDbSqlDelightModel.DeleteByAuthOrderId(briteDatabase.writableDatabase)
        query.bind(authOrderId)
        briteDatabase.executeUpdateDelete(query.table, query)
    }

    override fun updateStatus(authOrderId: String, status: PreauthorizedOrderStatus, statusMessage: String?) {
        // Both updates run in one transaction. If either throws, use closes the transaction
        // without markSuccessful and both updates are rolled back. Subscribers get their table
        // notification once, when the transaction ends, rather than after each statement.
        briteDatabase.newTransaction().use {
            val statusMessageQuery = PreauthorizedOrderDbSqlDelightModel.UpdateStatusMessage(briteDatabase.writableDatabase)
            val statusQuery = PreauthorizedOrderDbSqlDelightModel.UpdateStatus(
                briteDatabase.writableDatabase,
                PreauthorizedOrderDbModel.FACTORY
            )

            statusMessageQuery.bind(statusMessage, authOrderId)
            briteDatabase.executeUpdateDelete(statusMessageQuery.table, statusMessageQuery)

            statusQuery.bind(status, authOrderId)
            briteDatabase.executeUpdateDelete(statusQuery.table, statusQuery)

            it.markSuccessful()
        }
    }
}
