package ru.ralvodex.utair.ui.suggestions

import io.reactivex.Completable
import org.threeten.bp.LocalDateTime
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.domain.repositories.fieldcompletion.FieldCompletionRepository
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class SuggestionsSavingInteractor(
        appTaskScheduler: AppTaskScheduler,
        private val repository: FieldCompletionRepository
) : BaseUtairRxCompletableInteractor<List<FieldCompletion>>(appTaskScheduler) {

    /**
     * Replaceable so expiry times can be fixed in tests.
     */
    var currentTimeProvider: () -> LocalDateTime = { LocalDateTime.now() }

    override fun createCompletable(params: List<FieldCompletion>): Completable {
        return Completable.fromAction {
            // One timestamp for the whole batch, so all entries share the same lastUsageTime.
            val now = currentTimeProvider()
            val updated = params.map {
                // Only six-character document numbers expire, two days after saving; saved at
                // 10:00 on day 1, expirationTime is 10:00 on day 3.
                if (it.category === FieldCompletion.Category.SearchDocumentNumber && it.value.length == 6) {
                    it.copy(lastUsageTime = now, expirationTime = now.plusDays(2))
                } else {
                    it.copy(lastUsageTime = now)
                }
            }
            repository.putAll(updated)
        }
    }
}
