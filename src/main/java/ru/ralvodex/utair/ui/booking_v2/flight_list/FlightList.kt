/*
 * Declares the contract of an MVI flight list screen. The View exposes user actions as RxJava
 * Observables and is typed on ViewState through UtairMviView. A ViewStateRenderer draws that state
 * in separate groups, and a Router supplies navigation actions. The state holds the flight list
 * content, its sort order, loading and error flags, and a calendar with per-date minimal prices.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

import io.reactivex.Observable
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightListSortType
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface FlightList {

    /**
     * Immutable snapshot of the whole screen. Most fields are nullable and may be absent, but
     * minimalPrices is never null and may be empty.
     */
    data class ViewState(
        val data: DisplayableData<Any>?,
        val sortType: FlightListSortType?,
        val showProgressBar: Boolean,
        val contentLoadingError: ErrorViewDesc?,
        val showSavedOfferNotCompatibleError: Boolean,
        val currentMonth: Month?,
        val startDate: LocalDate?,
        val endDate: LocalDate?,
        val selectedDate: LocalDate?,
        val minimalPrices: Map<LocalDate, Float>,
        val currencyCode: String?,
        val showMinPrices: Boolean
    )

    /**
     * Each method takes one related group of ViewState fields, so the list, loading state, sort,
     * month and calendar parts can be drawn separately. The price map arrives together with its
     * currency code and show flag.
     */
    interface ViewStateRenderer {
        fun renderData(data: DisplayableData<Any>?)
        fun renderLceState(showProgressBar: Boolean, contentLoadingError: ErrorViewDesc?)
        fun renderSortType(sortType: FlightListSortType?)
        fun renderSavedOfferNotCompatibleError(show: Boolean)
        fun renderMonth(month: Month?)
        fun renderCalendarDates(startDate: LocalDate?, endDate: LocalDate?)
        fun renderCalendarSelectedDate(selectedDate: LocalDate?)
        fun renderCalendarMinPrices(minimalPrices: Map<LocalDate, Float>, currencyCode: String?, showMinPrices: Boolean)
    }

    interface Router {
        /**
         * Returns the navigation action as a function to be invoked later, rather than navigating
         * right away.
         */
        fun routePreviousFlowAction(): () -> Unit
    }

    /**
     * Each method returns a stream that emits once per user action. Unit streams carry no data;
     * the others carry an Int, the picked date or the shown month.
     */
    interface View : UtairMviView<ViewState> {

        fun continueSavedOfferSearch(): Observable<Unit>
        fun showFlightVehicleNameIntent(): Observable<Int>
        fun showLayoverVehicleNameIntent(): Observable<Int>
        fun expandFlightLayoverIntent(): Observable<Int>
        fun selectFlightIntent(): Observable<Int>

        fun sortFlightsByPriceIntent(): Observable<Unit>
        fun sortFlightsByTimeIntent(): Observable<Unit>

        fun newDateSelectedIntent(): Observable<LocalDate>
        fun calendarMonthChangedIntent(): Observable<Month>
        fun changeAdjacentFlightDateByStartIntent(): Observable<Unit>
        fun changeAdjacentFlightDateByEndIntent(): Observable<Unit>

        fun newSearchIntent(): Observable<Unit>
        fun closeSearchIntent(): Observable<Unit>
        fun continueSearchIntent(): Observable<Unit>
    }
}
