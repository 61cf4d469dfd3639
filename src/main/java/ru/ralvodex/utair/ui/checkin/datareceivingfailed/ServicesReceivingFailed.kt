/*
 * Contract for the failed-services screen. The router returns navigation actions as functions, the
 * view state is stateless, and the view exposes finish and retry intent streams.
 */
package ru.ralvodex.utair.ui.checkin.datareceivingfailed

import io.reactivex.Observable
import ru.ralvodex.utair.ui.mvi.UtairMviView

interface ServicesReceivingFailed {
    interface Router {
        fun routeToCheckInStatusScreen(): () -> Unit
        fun routeToMainScreen(): () -> Unit
    }

    object ViewState

    interface View : UtairMviView<ServicesReceivingFailed.ViewState> {
        fun finishCheckInIntent(): Observable<Unit>
        fun retryFindBookedFlightIntent(): Observable<Unit>
    }
}
