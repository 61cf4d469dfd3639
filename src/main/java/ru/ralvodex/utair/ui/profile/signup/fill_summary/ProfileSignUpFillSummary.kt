/*
 * Defines the fill-summary screen's contract: a router, a view that emits continue clicks and
 * renders ViewState, and the four counts that state holds.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_summary

import io.reactivex.Observable
import ru.ralvodex.utair.ui.mvi.UtairMviView

interface ProfileSignUpFillSummary {

    interface Router {
        /**
         * The returned lambda navigates only when the caller invokes it.
         */
        fun routeToNextScreen(): () -> Unit
    }

    interface View : UtairMviView<ViewState> {
        fun continueButtonClickIntent(): Observable<Unit>
    }

    data class ViewState(val personalDataTotalItems: Int,
                         val personalDataFilledItems: Int,
                         val documentsTotalItems: Int,
                         val documentsFilledItems: Int)
}
