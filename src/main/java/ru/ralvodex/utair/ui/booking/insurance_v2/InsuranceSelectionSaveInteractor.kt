package ru.ralvodex.utair.ui.booking.insurance_v2

import io.reactivex.Completable
import io.reactivex.CompletableTransformer

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

/**
 * add or delete insurance
 */
class InsuranceSelectionSaveInteractor(
    appTaskScheduler: AppTaskScheduler,
    private val stateAdapter: ServiceSelectionStateAdapter
) : BaseUtairRxCompletableInteractor<InsuranceSelectionSaveInteractor.Params>(appTaskScheduler) {

    /**
     * Identity transformer: no schedulers are applied here, so the work runs wherever the caller
     * subscribes.
     */
    override val schedulingTransformer: CompletableTransformer = CompletableTransformer { it }

    data class Params(val isAddRequested: Boolean)

    override fun createCompletable(params: Params): Completable {
        /**
         * Reads, edits and writes the selection state synchronously inside one action, so nothing
         * happens until the Completable is subscribed.
         */
        return Completable.fromAction {
            val state = stateAdapter.getSelectionState()
            val selectedComplects = state.selectedComplects
            // Requires services, insurance and a first complect to be present; only the first
            // complect's id is ever added.
            val insuranceComplect = state.services!!.insurance!!.firstComplect!!
            val newState = state.copy(
                selectedComplects = if (params.isAddRequested) {
                    // Uses "ALL" as the key at both levels; adding replaces any earlier "ALL"
                    // entry with a set holding just this one complect id.
                    selectedComplects + ("ALL" to mapOf("ALL" to setOf(insuranceComplect.id)))
                } else {
                    // Removal drops the whole "ALL" entry, including anything else stored under
                    // it.
                    selectedComplects - "ALL"
                }
            )
            stateAdapter.saveSelectionState(newState)
        }
    }
}
