package ru.ralvodex.utair.data.repositories.orders

import io.reactivex.Completable
import io.reactivex.Observable
import ru.ralvodex.utair.data.db.persistense.orders.PreauthorizedOrderPersistence
import ru.ralvodex.utair.data.mappers.orders.toDbModel
import ru.ralvodex.utair.data.mappers.orders.toDomainModel
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrder
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrderStatus
import ru.ralvodex.utair.domain.repositories.orders.PreauthorizedOrderRepository

class PreauthorizedOrderRepositoryImpl(
    val preauthOrderPersistence: PreauthorizedOrderPersistence
) : PreauthorizedOrderRepository {

    /**
     * Each emitted list is converted element by element, so the domain stream follows every change
     * the persistence publishes.
     */
    override fun getAllpreauthorizedOrders(): Observable<List<PreauthorizedOrder>> =
        preauthOrderPersistence.selectAllLive()
            .map { list -> list.map { it.toDomainModel() } }

    /**
     * An exception thrown by the persistence call reaches subscribers as an onError signal.
     */
    override fun insertOrReplace(preauthOrder: PreauthorizedOrder): Completable =
        Completable.fromAction { preauthOrderPersistence.insertOrReplace(preauthOrder.toDbModel()) }

    override fun deleteById(authOrderId: String): Completable =
        Completable.fromAction { preauthOrderPersistence.deleteById(authOrderId) }

    /**
     * Status and its optional message are written together for the given id.
     */
    override fun updateStatus(
        authOrderId: String,
        status: PreauthorizedOrderStatus,
        statusMessage: String?
    ): Completable = Completable.fromAction {
        preauthOrderPersistence.updateStatus(authOrderId, status, statusMessage)
    }

}
