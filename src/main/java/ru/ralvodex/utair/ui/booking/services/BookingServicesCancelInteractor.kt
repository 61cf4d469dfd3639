/*
 * Cancels one chosen service by removing its ids from the stored selection state and saving the
 * new state. The work sits inside a Completable, so nothing runs until it is subscribed. When it
 * runs, it reads the state from the state adapter and strips the service's selected ids from every
 * segment and passenger entry. It then logs the cancellation to analytics and saves the result.
 */
package ru.ralvodex.utair.ui.booking.services

import io.reactivex.Completable
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.domain.models.services.ServicesSelection.Service
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class BookingServicesCancelInteractor(
    private val stateAdapter: ServiceSelectionStateAdapter,
    private val analyticsAdapter: ServiceAnalyticsAdapter,
    appTaskScheduler: AppTaskScheduler
) : BaseUtairRxCompletableInteractor<BookingServicesCancelInteractor.Params>(appTaskScheduler) {

    override fun createCompletable(params: Params): Completable {
        // The previous state is read inside the action, so each subscription works on the state
        // current at that moment.
        return Completable.fromAction {
            val serviceToCancel = params.service
            val prevState = stateAdapter.getSelectionState()
            val nextComplectsSelection = prevState.selectedComplects
                .removeIdsFromSelection(serviceToCancel.selectedIds)
            val nextState =
                if (params.service.type == ServicesSelection.ServiceType.SeatBooking)
                    prevState.copy(
                        selectedComplects = nextComplectsSelection,
                        seatSelection = emptyMap()
                    )
                else
                    prevState.copy(selectedComplects = nextComplectsSelection)

            // Analytics is logged before the save, so a save that throws still leaves the
            // cancellation logged.
            analyticsAdapter.logAnalyticsServiceCancel(params.service.type)
            stateAdapter.saveSelectionState(nextState)
        }
    }

    /**
     * Rebuilds the outer map under the same keys with each inner map filtered; keys stay even when
     * all their ids are removed.
     */
    private fun Map<String, Map<String, Set<String>>>.removeIdsFromSelection(
        ids: List<String>
    ): Map<String, Map<String, Set<String>>> {
        val mutable: MutableMap<String, Map<String, Set<String>>> = mutableMapOf()

        forEach { mutable[it.key] = it.value.removeIdsFromPassengersSelection(ids) }
        return mutable
    }

    private fun Map<String, Set<String>>.removeIdsFromPassengersSelection(
        ids: List<String>
    ): Map<String, Set<String>> {
        val mutable = mutableMapOf<String, Set<String>>()
        // Example: ids [a] and entry p1 -> {a, b} give p1 -> {b}; an entry that loses every id
        // keeps an empty set.
        forEach { entry -> mutable[entry.key] = entry.value.filter { !ids.contains(it) }.toSet() }
        return mutable
    }

    data class Params(val service: Service)
}
