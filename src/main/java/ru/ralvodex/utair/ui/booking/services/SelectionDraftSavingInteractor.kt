/*
 * Commits the service selection draft when the completable runs. It copies the stored selection
 * state with selectedComplects replaced by selectionDraft and saves that copy back, leaving the
 * draft unchanged.
 */
package ru.ralvodex.utair.ui.booking.services

import io.reactivex.Completable
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class SelectionDraftSavingInteractor(
  private val stateAdapter: ServiceSelectionStateAdapter,
  appTaskScheduler: AppTaskScheduler
) : BaseUtairRxCompletableInteractor<Unit>(appTaskScheduler) {
  /**
   * The Unit params are ignored, so the outcome depends only on the stored state.
   */
  override fun createCompletable(params: Unit): Completable {
    // This reads, modifies and writes the state in one action.
    return Completable.fromAction {
      val currentState = stateAdapter.getSelectionState()
      // Черновик выбора становится выбранными комплектами
      val newState = currentState.copy(
        selectedComplects = currentState.selectionDraft
      )
      stateAdapter.saveSelectionState(newState)
    }
  }
}
