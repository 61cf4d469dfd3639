/*
 * Serves seat-service data out of the shared service selection state. The read methods fetch the
 * current state from selectionStateAdapter each time and derive segments, RFISC codes and
 * purchased seats from it. saveSeatSelection writes a new seat choice back into two maps of that
 * state, and seatSelectionChanges streams only the seat map.
 */
package ru.ralvodex.utair.ui.booking.services

import io.reactivex.Observable
import ru.ralvodex.utair.data.repositories.booking.services.ServiceDataAdapter
import ru.ralvodex.utair.domain.interactors.services.allSegmentsForService
import ru.ralvodex.utair.domain.interactors.services.isApplicableOnSegment
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter

class ServicesDataToDomainAdapter(
  private val selectionStateAdapter: ServiceSelectionStateAdapter
) : ServiceDataAdapter {
  override fun getSeatServiceSegments(): List<ServiceSegment> =
    selectionStateAdapter.getSelectionState().allSegmentsForService(ServicesSelection.ServiceType.SeatBooking)

  override fun getSeatServiceRfiscList(segment: ServiceSegment): List<String> {
    // With no services loaded the list is empty; otherwise it takes every seat complect applicable
    // on the segment and skips those whose rfisc is null.
    val services = selectionStateAdapter.getSelectionState().services ?: return emptyList()
    return services.seat?.content
      ?.flatMap { it.complects }
      ?.filter { it.isApplicableOnSegment(segment.serviceSegmentId) }
      ?.mapNotNull { it.rfisc }
      .orEmpty()
  }

  override fun getSeatServiceRfiscById(segment: ServiceSegment, serviceId: String): String? {
    val services = selectionStateAdapter.getSelectionState().services ?: return null
    // A lazy sequence stops at the first applicable complect with the given id; the result is null
    // when there are no services, no seat content or no match.
    return services.seat?.content
      ?.asSequence()
      ?.flatMap { it.complects.asSequence() }
      ?.filter { it.isApplicableOnSegment(segment.serviceSegmentId) }
      ?.firstOrNull { it.id == serviceId }
      ?.rfisc
  }

  override fun getPurchasedSeats(): Map<String, List<SeatSelectionData>> =
    selectionStateAdapter.getSelectionState().purchasedSeats

  override fun saveSeatSelection(segment: ServiceSegment, selection: SeatSelectionData) {
    val segmentId = segment.serviceSegmentId
    val state = selectionStateAdapter.getSelectionState()
    // Three copies are edited: seat selections per segment, selected complects per segment, and
    // within that segment the set of seat service ids per passenger service id.
    var firstMapLayer = state.seatSelection.toMutableMap()
    var secondMap = state.selectedComplects.toMutableMap()
    var thirdMap = secondMap[segmentId].orEmpty().toMutableMap()
    val selectionServiceId = selection.passengerServiceId
    var previousIds = thirdMap[selectionServiceId].orEmpty().toMutableSet()

    // If this passenger already had a seat at the same segmentListIndex, that seat's id is dropped
    // first, e.g. a set {A} where A was the old choice and B the new one becomes {B}.
    firstMapLayer[segmentId]
      ?.find {
        it.segmentListIndex == selection.segmentListIndex
            && it.passengerServiceId == selection.passengerServiceId
      }
      ?.let { previousSelection ->
        previousIds.remove(previousSelection.seatServiceId)
      }

    // seatServiceId must be non-null here, or this throws.
    previousIds.add(selection.seatServiceId!!)
    thirdMap[selectionServiceId] = previousIds
    secondMap[segmentId] = thirdMap
    val segmentSelections = firstMapLayer[segmentId]
      ?.toMutableList()
      ?: mutableListOf()
    val index = segmentSelections.indexOfFirst {
      it.segmentListIndex == selection.segmentListIndex
          && it.passengerServiceId == selection.passengerServiceId
    }

    // Replaces the entry with the same segmentListIndex and passengerServiceId, or appends one
    // when there is none, so each pair appears at most once per segment.
    if (index == -1) {
      segmentSelections.add(selection)
    } else {
      segmentSelections[index] = selection
    }

    firstMapLayer[segmentId] = segmentSelections
    // Both edited maps go into a single state copy and one save.
    selectionStateAdapter.saveSelectionState(state.copy(
      selectedComplects = secondMap,
      seatSelection = firstMapLayer
    ))
  }

  /**
   * distinctUntilChanged drops emissions whose seat map equals the previous one, so changes
   * elsewhere in the state do not re-emit.
   */
  override fun seatSelectionChanges(): Observable<Map<String, List<SeatSelectionData>>> =
    selectionStateAdapter
      .selectionStateChanges()
      .map { it.seatSelection }
      .distinctUntilChanged()
}
