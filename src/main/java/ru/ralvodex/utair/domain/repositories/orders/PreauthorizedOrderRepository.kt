/*
 * Declares storage for preauthorized orders: insert or replace, observe all, and update status or
 * delete by threeDsKey. Writes return Completable, so callers can chain them in Rx.
 */
package ru.ralvodex.utair.domain.repositories.orders

import io.reactivex.Completable
import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrder
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrderStatus

interface PreauthorizedOrderRepository {

    fun insertOrReplace(order: PreauthorizedOrder): Completable

    fun getAllpreauthorizedOrders(): Observable<List<PreauthorizedOrder>>

    /**
     * The threeDsKey picks the record; the status and its message change together.
     */
    fun updateStatus(threeDsKey: String, status: PreauthorizedOrderStatus, statusMessage: String?): Completable

    fun deleteById(threeDsKey: String): Completable
}
