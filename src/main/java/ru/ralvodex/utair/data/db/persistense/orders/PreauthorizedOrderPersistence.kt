/*
 * Declares storage for preauthorized orders: a stream of all stored rows, insert-or-replace of a
 * whole row, deletion by authOrderId, and an update of the status with an optional message.
 */
package ru.ralvodex.utair.data.db.persistense.orders

import io.reactivex.Observable
import ru.ralvodex.utair.data.db.models.orders.PreauthorizedOrderDbModel
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrderStatus

interface PreauthorizedOrderPersistence {

    fun selectAllLive(): Observable<List<PreauthorizedOrderDbModel>>

    fun insertOrReplace(preauthOrder: PreauthorizedOrderDbModel)

    fun deleteById(authOrderId: String)

    fun updateStatus(authOrderId: String, status: PreauthorizedOrderStatus, statusMessage: String?)
}
