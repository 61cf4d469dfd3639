/*
 * Replaces the baggage part of the saved service selection with a new set of chosen baggage
 * complects and leaves the selections of other services as they were. The Completable reads the
 * current state from the state adapter and removes every baggage complect id from each segment and
 * passenger set. It then adds the complect of each selected key under its segment and passenger,
 * and saves a copy of the state with the rebuilt map. Nothing happens until the Completable is
 * subscribed.
 */
package ru.ralvodex.utair.ui.booking.services.baggage

import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.models.services.ServicesFormation
import ru.ralvodex.utair.domain.models.services.baggage.BaggageServiceKey
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class BaggageSelectionSaveInteractor(appTaskScheduler: AppTaskScheduler,
                                        private val stateAdapter: ServiceSelectionStateAdapter)
  : BaseUtairRxCompletableInteractor<BaggageSelectionSaveInteractor.Params>(appTaskScheduler) {

  /**
   * This identity transformer returns the Completable unchanged, so no scheduling is added here.
   */
  override var schedulingTransformer: CompletableTransformer = CompletableTransformer { v -> v }

  override fun createCompletable(params: Params): Completable {
    return Completable.fromAction {
      val selectionState = stateAdapter.getSelectionState()
      val selectedComplects = selectionState.selectedComplects
      // A null services or baggage throws inside fromAction, so the Completable ends with an error
      // and nothing is saved.
      val baggage = selectionState.services!!.baggage!!
      val newComplects = clearBaggageComplectsSelectionState(baggage, selectedComplects).toMutableMap()

      // Each key destructures as segment, passenger and complect. For example, the key (S1, P1,
      // C2) applied to {S1: {P1: {X}}} gives {S1: {P1: {X, C2}}}, and a repeated complect
      // collapses in the set.
      params.selectedItems.forEach { (segment, passenger, complect) ->
        val serviceComplects = newComplects.getOrPut(segment) { mapOf() }.toMutableMap()
        val selectedComplects = serviceComplects.getOrPut(passenger) { setOf() }.toMutableSet()
        selectedComplects.add(complect)
        serviceComplects[passenger] = selectedComplects
        newComplects[segment] = serviceComplects
      }
      stateAdapter.saveSelectionState(selectionState.copy(selectedComplects = newComplects))
    }
  }

  /**
   * Take baggage complect ids {B1, B2} and a passenger set {B1, M1}: the result is {M1}. Sets left
   * empty, and their segment and passenger entries, are kept.
   */
  private fun clearBaggageComplectsSelectionState(service: ServicesFormation.Service,
                                                  serviceComplects: Map<String, Map<String, Set<String>>>)
      : Map<String, Map<String, Set<String>>> {
    val allServiceComplects = service.content
        .flatMap { it.complects }
        .map { it.id }

    return serviceComplects
        .mapValues { (_, segmentServices) ->
          segmentServices.mapValues { (_, passengerServices) ->
            passengerServices - allServiceComplects
          }
        }
  }

  data class Params(val selectedItems: Set<BaggageServiceKey>)
}
