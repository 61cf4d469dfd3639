/*
 * Saves a passenger's data into the document history as a Completable. The conversion and the
 * repository put both sit inside fromAction, so they run only when the Completable is subscribed,
 * not when it is created.
 */
package ru.ralvodex.utair.ui.booking.documents.fill_history

import io.reactivex.Completable
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.domain.repositories.documenthistory.DocHistoryRepository
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class FillHistoryUpdateInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val docHistoryRepository: DocHistoryRepository
) : BaseUtairRxCompletableInteractor<FillHistoryUpdateInteractor.Params>(appTaskScheduler) {

    override fun createCompletable(params: Params): Completable {
        return Completable.fromAction {
            val passenger = params.passenger.toDocHistoryPassenger(params.isDocumentFilledInLatin)
            docHistoryRepository.put(passenger)
        }
    }

    /**
     * The Latin flag is passed to the history conversion together with the passenger data.
     */
    data class Params(val passenger: Passenger.Data, val isDocumentFilledInLatin: Boolean)
}
