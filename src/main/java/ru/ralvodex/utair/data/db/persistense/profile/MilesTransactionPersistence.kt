/*
 * Declares storage for one user's miles transactions: swapping in a whole new list, and watching
 * the stored list.
 */
package ru.ralvodex.utair.data.db.persistense.profile

import io.reactivex.Observable
import ru.ralvodex.utair.data.db.models.profile.MilesTransactionDbModel

interface MilesTransactionPersistence {
    fun replaceAll(userId: String, transactions: List<MilesTransactionDbModel>)
    fun getAllLive(userId: String): Observable<List<MilesTransactionDbModel>>
}
