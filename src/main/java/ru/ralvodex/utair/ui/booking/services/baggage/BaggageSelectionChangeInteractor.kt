/*
 * Toggles one baggage selection and produces the next BaggageSelectionState through the RxJava
 * single-interactor base class. createSingle copies the current selected set, flips membership of
 * the changed key, recomputes the total from the model's segments and returns a new state. The
 * input model's set is copied first, so the toggle does not touch it.
 */
package ru.ralvodex.utair.ui.booking.services.baggage

import io.reactivex.Single
import io.reactivex.SingleTransformer

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.interactors.services.calculateBaggageTotalSum
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelection
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelectionState
import ru.ralvodex.utair.domain.models.services.baggage.BaggageServiceKey
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class BaggageSelectionChangeInteractor(appTaskScheduler: AppTaskScheduler)
    : BaseUtairRxSingleInteractor<BaggageSelectionChangeInteractor.Params, BaggageSelectionState>(appTaskScheduler) {

    data class Params(val changedKey: BaggageServiceKey, val currentModel: BaggageSelection)

    /**
     * Identity transformer: the single passes through unchanged, so no scheduler switch is added
     * here.
     */
    private val schedulingTransformer: SingleTransformer<BaggageSelectionState, BaggageSelectionState> = SingleTransformer { it }

    override fun createSingle(params: Params): Single<BaggageSelectionState> {
        // fromCallable defers the toggle and sum calculation until subscription.
        val single = Single.fromCallable {
            val selectedState = params.currentModel.selectionState
            val newSelectedItems = selectedState.selectedItems.toMutableSet()
            // A key that is already selected is removed, otherwise it is added, so applying the
            // same key twice restores the earlier selection.
            if (newSelectedItems.contains(params.changedKey)) {
                newSelectedItems.remove(params.changedKey)
            } else {
                newSelectedItems.add(params.changedKey)
            }
            val newSum = calculateBaggageTotalSum(params.currentModel.segments, newSelectedItems)
            // Purchased items are carried over unchanged; only the selection and the sum change,
            // and the currency string is fixed.
            BaggageSelectionState(newSelectedItems, selectedState.purchasedItems, newSum, "РУБ")
        }
        return single

    }

    override fun getSchedulingTransformer(): SingleTransformer<BaggageSelectionState, BaggageSelectionState> {
        return schedulingTransformer
    }
}
