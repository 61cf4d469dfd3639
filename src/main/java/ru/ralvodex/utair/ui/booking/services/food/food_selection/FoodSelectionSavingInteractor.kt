/*
 * Commits the editable complectsDraft into selectionDraft under one segment and passenger. It
 * replaces only that passenger's entry and keeps every other segment and passenger as it was. The
 * complectsDraft it commits is the one filled by FoodSelectionInputInteractor.
 */
package ru.ralvodex.utair.ui.booking.services.food.food_selection

import io.reactivex.Completable

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class FoodSelectionSavingInteractor(
    private val stateAdapter: ServiceSelectionStateAdapter,
    appTaskScheduler: AppTaskScheduler
) : BaseUtairRxCompletableInteractor<FoodSelectionSavingInteractor.Params>(appTaskScheduler) {

    override fun createCompletable(params: Params): Completable {
        return Completable.fromAction {
                val selectionState = stateAdapter.getSelectionState()
                val complectsDraft = selectionState.complectsDraft
                val selectionDraft = selectionState.selectionDraft
                // The segment must already exist in selectionDraft, or the !! fails the
                // Completable.
                val segmentMap = selectionDraft[params.segmentId]!!
                stateAdapter.saveSelectionState(
                    selectionState.copy(
                        selectionDraft = selectionDraft +
                                (params.segmentId to (segmentMap + (params.passengerId to complectsDraft)))
                    )
                )
            }
    }

    data class Params(val segmentId: String, val passengerId: String)
}
