/*
 * Saves the seat assignments chosen for one segment into the shared check-in cache as a draft.
 * Each assignment is keyed by passenger uid and merged with any draft already stored for that
 * segment. It runs without a scheduler switch of its own.
 */
package ru.ralvodex.utair.ui.checkin.seats

import io.reactivex.Completable
import io.reactivex.CompletableTransformer

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor

class SeatSelectionOutputInteractor(
        appTaskScheduler: AppTaskScheduler,
        private val dataCache: DataCache<CheckInData>
) : BaseUtairRxCompletableInteractor<SeatSelectionOutputInteractor.Params>(appTaskScheduler) {

    data class Params(
            val segmentId: String,
            val assignedSeats: Map<BookingSearchResponse.Passenger, SeatPosition>
    )

    override fun createCompletable(params: Params): Completable {
        return Completable.fromAction {
            // Seats for the same uid are replaced by the new ones and other passengers keep
            // theirs. Example: a draft of p1 to 5A plus new seats p1 to 6B and p2 to 6C gives p1
            // to 6B and p2 to 6C. Drafts for other segments stay unchanged.
            dataCache.update { data ->
                val newDraftForSegment = data.selectedSeatsDraft[params.segmentId].orEmpty() +
                        params.assignedSeats.mapKeys { it.key.uid }
                data.copy(
                        selectedSeatsDraft = data.selectedSeatsDraft + (params.segmentId to newDraftForSegment)
                )
            }
        }
    }

    /**
     * Returns the source unchanged, so the cache update runs wherever the caller subscribes.
     */
    override val schedulingTransformer: CompletableTransformer = CompletableTransformer { observable -> observable }
}
