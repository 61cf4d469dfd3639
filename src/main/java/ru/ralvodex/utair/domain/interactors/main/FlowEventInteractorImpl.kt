/*
 * Routes flow events to the repository by type and exposes the repository's live event list.
 * One-shot types replace an earlier event of the same type, purchase outcomes accumulate, and all
 * other types are ignored. Removal goes straight to the repository, and filtered streams skip
 * emissions that end up empty.
 */
package ru.ralvodex.utair.domain.interactors.main

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.repositories.main.FlowEventRepository

class FlowEventInteractorImpl(
    private val repository: FlowEventRepository
) : FlowEventInteractor {

  override fun scheduleEvent(event: FlowEvent) = when (event.type) {
    FlowEvent.Type.BookingSuccess,
    FlowEvent.Type.BookingFailedAlreadyPaid,
    FlowEvent.Type.CheckInSuccess,
    FlowEvent.Type.BookingResetConfirmed,
    FlowEvent.Type.BookingUnrecoverableErrorFired,
    FlowEvent.Type.BookingPaymentSuccess,
    FlowEvent.Type.NoServiceSelectionAvailable,
    FlowEvent.Type.BookingClosedUnexpectedly,
    FlowEvent.Type.GetBoardingPassesSuccess,
    FlowEvent.Type.GetBoardingPassesFailed,
    FlowEvent.Type.BookingClosed,
    FlowEvent.Type.CheckinRequestedWrong,
    FlowEvent.Type.NoFreeSeats,
    FlowEvent.Type.RecoverRequested,
    FlowEvent.Type.DeleteProfileSuccess,
    FlowEvent.Type.UpgradeToBusinessResultClosed -> {
      // Clearing the type before adding means a second BookingSuccess replaces the first rather
      // than queuing beside it.
      repository.removeAll(event.type)
      repository.add(event)
    }

    // These outcomes are appended without clearing, so several can be pending at once.
    FlowEvent.Type.ServicePurchaseSuccess,
    FlowEvent.Type.ServicePurchaseFailedAlreadyPaid,
    FlowEvent.Type.ServicePurchaseFailed -> repository.add(event)

    else -> {
    }
  }

  override fun removeEvent(event: FlowEvent) {
    repository.remove(event)
  }

  override fun eventsLive(category: FlowEvent.Category?): Observable<List<FlowEvent>> {
    return if (category == null) {
      repository.eventsLive()
    } else {
      // Lists with no match are dropped, so subscribers get no emission rather than an empty list,
      // unlike the unfiltered branch.
      repository.eventsLive()
          .map { it.filter { it.category == category } }
          .filter { it.isNotEmpty() }
    }
  }

  override fun eventsLive(type: FlowEvent.Type, category: FlowEvent.Category?): Observable<List<FlowEvent>> {
    return if (category == null) {
      repository.eventsLive()
          .map { it.filter { it.type == type } }
          .filter { it.isNotEmpty() }
    } else {
      repository.eventsLive()
          .map { it.filter { it.category == category && it.type == type} }
          .filter { it.isNotEmpty() }
    }
  }
}
