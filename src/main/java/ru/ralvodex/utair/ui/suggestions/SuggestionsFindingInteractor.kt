/*
 * Searches stored completions of one category for the typed text. createSingle defers
 * repository.filter into Single.fromCallable, so the lookup runs only when the Single is
 * subscribed. The typed text is put in front as a new completion when the results don't already
 * start with a match. The category must be set before the interactor runs.
 */
package ru.ralvodex.utair.ui.suggestions

import io.reactivex.Single

import org.threeten.bp.LocalDateTime

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.domain.repositories.fieldcompletion.FieldCompletionRepository
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class SuggestionsFindingInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val repository: FieldCompletionRepository
) : BaseUtairRxSingleInteractor<String, List<FieldCompletion>>(appTaskScheduler) {

    var category: FieldCompletion.Category? = null

    override fun createSingle(params: String): Single<List<FieldCompletion>> {
        return Single.fromCallable {
            repository.filter(category!!, params)
                .addNewSuggestionIfNeeded(params)
        }
    }

    private fun List<FieldCompletion>.addNewSuggestionIfNeeded(params: String): List<FieldCompletion> {
        // Only the first result is checked. With "mos" and a first value of "Moscow", the list is
        // returned unchanged. With "xyz", a new "xyz" completion is put first. Empty text never
        // adds one.
        if (params.isNotEmpty() &&
            (isEmpty() || !first().value.contains(params, ignoreCase = true))) {
            return listOf(FieldCompletion(
                category!!,
                params,
                LocalDateTime.now(),
                null
            )) + this
        }
        return this
    }
}
