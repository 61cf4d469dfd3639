/*
 * Saves one passenger's edited documents into the shared check-in cache. The work is wrapped in
 * Completable.fromAction, so it runs only when the Completable is subscribed.
 */
package ru.ralvodex.utair.ui.checkin.documents

import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.models.PassengerDocuments
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class CheckInDocumentsOutputInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val dataCache: DataCache<CheckInData>
) : BaseUtairRxCompletableInteractor<CheckInDocumentsOutputInteractor.Params>(appTaskScheduler) {

    /**
     * This identity transformer returns the Completable unchanged and adds no scheduler switch.
     */
    override val schedulingTransformer = CompletableTransformer { it }

    override fun createCompletable(params: Params): Completable =
        Completable.fromAction {
            // Adding a pair to the map replaces any entry with the same key. For example,
            // {"p1"→d1} + ("p1"→d2) gives {"p1"→d2}, while ("p2"→d2) adds a second entry.
            val documentsMap = dataCache.get().documentsInfo + (params.passengerId to params.documents)
            dataCache.update { data -> data.copy(documentsInfo = documentsMap) }
        }

    data class Params(
        val passengerId: String,
        val documents: PassengerDocuments
    )
}
