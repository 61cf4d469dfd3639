/*
 * Turns the two buttons of this screen into navigation: each click intent is mapped to a
 * PartialState and logged to analytics, and the reducer picks a router action for it. The screen
 * holds no data, so the state stays the single ViewState object throughout.
 */
package ru.ralvodex.utair.ui.checkin.datareceivingfailed

import ru.ralvodex.utair.domain.analytic_adapters.checkin.CheckinAnalyticsAdapter
import ru.ralvodex.utair.ui.checkin.datareceivingfailed.ServicesReceivingFailed.View
import ru.ralvodex.utair.ui.checkin.datareceivingfailed.ServicesReceivingFailed.ViewState
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult

class ServicesReceivingFailedPresenter(
    private val router: ServicesReceivingFailed.Router,
    private val analyticsAdapter: CheckinAnalyticsAdapter
) : BaseUtairMviPresenter<View, ViewState, PartialState>() {
    /**
     * Analytics calls run in doOnNext, after the map, so each click emitted by the view is logged
     * once.
     */
    override fun createIntents() = listOf(
        intent { it.finishCheckInIntent() }
            .map { FinishCheckIn as PartialState }
            .doOnNext { analyticsAdapter.finishCheckInClicks() },
        intent { it.retryFindBookedFlightIntent() }
            .map { RetryFindBookedFlight as PartialState }
            .doOnNext { analyticsAdapter.retryBookingSearchClicks() }
    )

    override fun createInitialState(): ViewState = ViewState

    override fun viewStateReducer(
        previousState: ViewState,
        partialState: PartialState
    ): ViewIntentResult<ViewState> {
        val navigationAction = when (partialState) {
            FinishCheckIn -> router.routeToCheckInStatusScreen()
            RetryFindBookedFlight -> router.routeToMainScreen()
        }
        // The state passes through unchanged, and only the navigation lambda differs between the
        // two cases.
        return ViewIntentResult(previousState, navigationAction)
    }
}
