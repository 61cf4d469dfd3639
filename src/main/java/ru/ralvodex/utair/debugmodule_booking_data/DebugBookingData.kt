/*
 * Defines the MVI contract for a debug booking-data screen: View renders ViewState and emits
 * filter text, group-expand changes and booking selections as observables, while Router hands
 * selected ExtraSearchParams back.
 */
package ru.ralvodex.utair.debugmodule_booking_data

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.checkin.DebugBookingFields
import ru.ralvodex.utair.domain.models.checkin.ExtraSearchParams
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.ui.mvi.UtairMviView

interface DebugBookingData {

    /**
     * Keeps the raw booking records next to the display list, along with expanded-item keys and a
     * nullable filter.
     */
    data class ViewState(
        val bookingData: List<DebugBookingFields>,
        val displayableItems: List<DisplayableItem>,
        val expendedItems: Set<String>,
        val filter: String?
    )

    /**
     * Being a data class that includes filter, two rows with equal booking fields differ when
     * their filters differ.
     */
    data class BookingDataItem(
            val rloc: String,
            val lastName: String,
            val flightNumbers: List<String>,
            val segmentCount: String,
            val owrt: String,
            val paxCount: String,
            val departurePoint: String,
            val arrivalPoint: String,
            val services: List<String>,
            val routes: List<String>,
            val firstSegmentDepartureUtc: String,
            val mfCodes: List<String>,
            val passTypes: List<String>,
            val filter: String?
    ) : DisplayableItem

    data class BookingDataGroupItem(
            val orderType: String,
            val isExpended: Boolean
    ) : DisplayableItem

    interface View : UtairMviView<ViewState> {
        fun setFilterIntent(): Observable<String>
        fun groupExpandChangeIntent(): Observable<String>
        fun bookingSelectedIntent(): Observable<ExtraSearchParams>
    }

    interface Router {
        /**
         * Returns a deferred action instead of acting at once: nothing happens until the returned
         * function is invoked.
         */
        fun returnWithResult(params: ExtraSearchParams): () -> Unit
    }
}
