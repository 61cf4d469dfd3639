/*
 * Builds a Completable that removes history entries with the given document number. fromAction
 * defers the repository call until subscription and turns any exception it throws into onError.
 */
package ru.ralvodex.utair.ui.booking.documents.fill_history

import io.reactivex.Completable

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.repositories.documenthistory.DocHistoryRepository
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class FillHistoryDeleteInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val docHistoryRepository: DocHistoryRepository
): BaseUtairRxCompletableInteractor<String>(appTaskScheduler) {
    override fun createCompletable(params: String): Completable {
        return Completable.fromAction { docHistoryRepository.removeByDocumentNumber(params) }
    }
}
