/*
 * Applies a batch of per-complect select or deselect flags to the stored service selection state,
 * as one action that runs when the returned Completable is subscribed. It reads the state from the
 * adapter, rebuilds only the complectsDraft set and saves a copy of the state with that set
 * replaced.
 */
package ru.ralvodex.utair.ui.booking.services.food.complects

import io.reactivex.Completable
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class ComplectSelectionInteractor(
    private val stateAdapter: ServiceSelectionStateAdapter,
    appTaskScheduler: AppTaskScheduler
) : BaseUtairRxCompletableInteractor<ComplectSelectionInteractor.Params>(appTaskScheduler) {

    data class Params(val selectionChanges: Map<String, Boolean>)

    override fun createCompletable(params: Params): Completable {
        return Completable.fromAction {
            val selectionState = stateAdapter.getSelectionState()
            // The draft is copied into a LinkedHashSet, which keeps its order and leaves the set
            // in the read state untouched. Adding an id already present or removing an absent one
            // changes nothing.
            val newSelection = LinkedHashSet(selectionState.complectsDraft)
            // For example, a draft {a, b} with changes {b=false, c=true} is saved as {a, c}.
            params.selectionChanges.forEach { (complectId, selected) ->
                if (selected) {
                    newSelection.add(complectId)
                } else {
                    newSelection.remove(complectId)
                }
            }
            val newState = selectionState.copy(
                complectsDraft = newSelection
            )
            stateAdapter.saveSelectionState(newState)
        }
    }
}
