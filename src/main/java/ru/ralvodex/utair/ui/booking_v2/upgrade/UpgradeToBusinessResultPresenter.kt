/*
 * Runs the result screen of a business-class upgrade. Once the intents are subscribed, it emits an
 * upgrade-started state and then the outcome of the upgrade request for the segment, flight and
 * ticket in params. Any failure becomes an unsuccessful finished state instead of an error. Close
 * requests from the view are reduced against the current state. Only after a finished state has
 * been reduced does a close save the search parameters, schedule a check-in flow event and return
 * the route to the main screen.
 */
package ru.ralvodex.utair.ui.booking_v2.upgrade

import io.reactivex.Observable

import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.main.payloads.UpgradeToBusinessClosedPayload
import ru.ralvodex.utair.ui.booking_v2.upgrade.UpgradeToBusinessResult.ViewState
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.services.ServicesUpgradeAdapter

class UpgradeToBusinessResultPresenter(
    private val getServicesUpgradeAdapter: ServicesUpgradeAdapter,
    private val flowEventInteractor: FlowEventInteractor,
    private val router: UpgradeToBusinessResult.Router,
    private val params: UpgradeToBusinessParamsUM,
    private val settingsStorage: AppSettingsStorage
) : BaseUtairMviPresenter<UpgradeToBusinessResult.View, ViewState, PartialState>() {

    /**
     * concat makes UpgradeStarted reach the reducer before the finished result, so the progress
     * bar is switched on before it is switched off. onErrorReturnItem turns any failure into
     * UpgradeFinished(false) with no search params, so the stream ends normally. The request
     * result is converted to an Observable so it can be concatenated.
     */
    override fun createIntents(): List<Observable<out PartialState>> {
        return listOf(
            intent { it.closeIntent() }
                .map { CloseUpgradeRequested() },
            Observable.concat(
                // immediately - with no waiting
                Observable.just(UpgradeStarted()),
                getServicesUpgradeAdapter
                    .processUpgrade(params.upgradeSegmentId, params.flightNumber, params.ticketNumber)
                    .map { bookingSearchParams -> UpgradeFinished(true, bookingSearchParams) }
                    .onErrorReturnItem(UpgradeFinished(false))
                    .toObservable()
            )
        )
    }

    /**
     * CloseUpgradeRequested leaves the state unchanged and only attaches the action from
     * processCloseUpgradeRequested. The two upgrade states toggle the progress and finished flags.
     */
    override fun viewStateReducer(previousState: ViewState, partialState: PartialState): ViewIntentResult<ViewState> {
        return when (partialState) {
            is CloseUpgradeRequested ->
                ViewIntentResult(previousState, processCloseUpgradeRequested(previousState))
            is UpgradeStarted ->
                ViewIntentResult(
                    previousState.copy(
                        showProgressBar = true,
                        upgradeFinished = false
                    ),
                    null
                )
            is UpgradeFinished -> {
                // On failure allowAppCheckin is false and bookingSearchParams is null, because
                // UpgradeFinished(false) carries no params.
                ViewIntentResult(
                    previousState.copy(
                        showProgressBar = false,
                        allowAppCheckin = partialState.allowAppCheckin,
                        upgradeFinished = true,
                        bookingSearchParams = partialState.bookingSearchParams
                    ),
                    null
                )
            }
        }
    }

    /**
     * Returns null while upgradeFinished is false, so a close pressed during progress does
     * nothing. The main-screen route is returned for the caller instead of being invoked here.
     */
    private fun processCloseUpgradeRequested(state: ViewState): (() -> Unit)? {
        if (state.upgradeFinished) {
            // Each value prefers params, then the upgrade result, then an empty string. For
            // example, with no flight number in params and a failed upgrade, flightNumber becomes
            // "".
            val flightNumber = params.flightNumber ?: state.bookingSearchParams?.flightNumber ?: ""
            val bookingId = params.bookingIdentifier ?: state.bookingSearchParams?.bookingIdentifier ?: ""
            val lastName = params.passengerLastName ?: state.bookingSearchParams?.lastName ?: ""
            // The same three values go both to storage and to the event payload, and both happen
            // before the route is returned.
            saveSearchParameters(flightNumber, bookingId, lastName)
            flowEventInteractor.scheduleEvent(
                FlowEvent(
                    FlowEvent.Type.UpgradeToBusinessResultClosed,
                    FlowEvent.Category.CheckIn,
                    UpgradeToBusinessClosedPayload(flightNumber, bookingId, lastName)
                )
            )
            return router.routeToMainScreen()
        }
        return null
    }

    override fun createInitialState() = ViewState(true, false, false, null)

    /**
     * Each key is overwritten on every close after a finished upgrade.
     */
    private fun saveSearchParameters(flightNumber: String, bookingSRN: String, lastName: String) {
        settingsStorage.saveValue("param_booking_search_last_name", lastName)
        settingsStorage.saveValue("param_booking_search_flight_number", flightNumber)
        settingsStorage.saveValue("param_booking_search_identifier", bookingSRN)
    }
}
