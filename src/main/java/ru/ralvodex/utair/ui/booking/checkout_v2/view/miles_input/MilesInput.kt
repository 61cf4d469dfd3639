/*
 * Contract for the miles-input dialog. The view emits raw text and click intents. The router hands
 * back navigation as deferred actions. ViewState is the screen the presenter renders back.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.miles_input

import io.reactivex.Observable

import ru.ralvodex.utair.ui.mvi.UtairMviView

interface MilesInput {

    interface View : UtairMviView<ViewState> {
        fun mileInputChangedIntent(): Observable<String>

        fun clearClickIntent(): Observable<Unit>
        fun applyButtonClickIntent(): Observable<String>
        fun cancelButtonClickIntent(): Observable<Unit>
    }

    interface Router {
        /**
         * Returns the navigation as a function, so the reducer can hand it out with the new state
         * and not navigate itself.
         */
        fun routeAfterSuccess(milesToUse: Int): () -> Unit
        fun routeAfterCancel(): () -> Unit
    }

    data class ViewState(
        val inputText: String,
        private val availableMilesToPay: Int,
        val finalPriceToPay: Int,
        val currencyCode: String,
        val milesBalance: Int,
        val validationResult: MilesInputValidationResult
    )
}
