/*
 * Drives the baggage selection screen. On attach it loads the selection, transforms it into
 * grouped display data on the computation scheduler, and keeps the loaded model as
 * presentationModel. A click sends the key and the current model to the change interactor, then
 * replaces the model's selection state, refreshes the price and content, and logs analytics. Save
 * submits the selected keys and closes the screen through the router. Any failure puts the view
 * into an error state tagged "init", "save" or "update_sel".
 */
package ru.ralvodex.utair.ui.booking.services.baggage

import io.reactivex.Single

import timber.log.Timber

import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelection
import ru.ralvodex.utair.domain.models.services.baggage.BaggageSelectionState
import ru.ralvodex.utair.domain.models.services.baggage.BaggageServiceKey
import ru.ralvodex.utair.domain.util.displayableitems.GroupedDisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.mvp.BookingBasePresenter
import ru.ralvodex.utair.ui.booking.services.ServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

class BaggageSelectionPresenter(
    private val inputInteractor: RxSingleInteractor<in BaggageSelectionInputInteractor.Params, BaggageSelection>,
    private val selectionChangeInteractor: RxSingleInteractor<in BaggageSelectionChangeInteractor.Params, BaggageSelectionState>,
    private val selectionSaveInteractor: RxCompletableInteractor<in BaggageSelectionSaveInteractor.Params>,
    private val router: BaggageSelectionMvp.Router,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    private val serviceAnalyticsAdapter: ServiceAnalyticsAdapter,
    private val transformer: GroupedDisplayableDataTransformer<Direction, BaggageSelection, Unit, Set<BaggageServiceKey>>,
    schedulers: AppSchedulers
) : BookingBasePresenter<BaggageSelectionMvp.View>(errorDispatcher, router, schedulers) {

    /**
     * Null until the initial load succeeds. Each successful change replaces it, so the save and
     * click handlers always read the latest selection from here.
     */
    private var presentationModel: BaggageSelection? = null

    override fun onRetryOperation(tag: String) {

    }

    override fun onRecoverFromError(tag: String, e: Throwable?) {

    }

    override fun attachView(view: BaggageSelectionMvp.View) {
        super.attachView(view)
        // The transform runs inside flatMap, so it happens on the computation scheduler along with
        // the load. Passing the selected items makes the first screen show any existing
        // selections.
        val single = inputInteractor.getOperation(BaggageSelectionInputInteractor.Params(Unit))
            .flatMap { presentationModel ->
                Single.just(transformer.transform(presentationModel, Unit, presentationModel.selectionState.selectedItems))
            }
            .subscribeOn(schedulers.computation)
        // The stored model is read back from viewData.originalData, which pairs it with the
        // content the view is showing.
        subscribeP(single, onNext = { viewData ->
            presentationModel = viewData.originalData
            view.showContent(viewData)
        }, onError = {
            view.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), "init")
        })
    }

    fun onSaveButtonClicked() {
        // Saves the selection produced by the last successful change. Analytics is logged and the
        // screen is closed only after the save completes.
        val selectedBaggageItems =  presentationModel!!.selectionState.selectedItems
        subscribeP(selectionSaveInteractor.getOperation(BaggageSelectionSaveInteractor.Params(selectedBaggageItems)),
            onComplete = {
                serviceAnalyticsAdapter.logAnalyticsBaggageSaveTap()
                router.closeBaggageSelectionScreen()
            },
            onError = {
                view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), "save")
            })
    }

    fun onBaggageItemClicked(serviceKey: BaggageServiceKey) {
        // Clicks on keys that are already purchased are ignored, so those keys cannot be
        // deselected.
        if (presentationModel?.selectionState?.purchasedItems?.contains(serviceKey) == true) return
        subscribeP(selectionChangeInteractor.getOperation(BaggageSelectionChangeInteractor.Params(serviceKey, presentationModel!!)),
            onNext = {  selectionState ->
                val currentSelection = computeSelectionDiff(presentationModel!!.selectionState.selectedItems, selectionState.selectedItems)
                presentationModel =  presentationModel!!.copy(selectionState = selectionState)
                view!!.setTotalPrice(selectionState.totalPrice, selectionState.currency)
                val selectedNewItem = currentSelection.firstOrNull({ it.first == serviceKey })?.second
                selectedNewItem?.let {
                    logAnalyticOnSelectionChanged(serviceKey, it)
                }
                updateBaggageContent()
            },
            onError = {
                view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), "update_sel")
            })
    }

    /**
     * Rebuilds the display data from the current model on the computation scheduler. A transform
     * failure is only logged, so the previous content stays on screen.
     */
    private fun updateBaggageContent() {
        if (presentationModel != null) {
            val single = Single.fromCallable {
                transformer.transform(presentationModel!!,
                    Unit,
                    presentationModel!!.selectionState.selectedItems)
            }.subscribeOn(schedulers.computation)
            subscribeP(single, onNext = {
                view!!.updateContent(it)
            }, onError = {
                Timber.e("error while transform data occurred")
            })
        }
    }

    /**
     * Only logs the back tap; it does not close the screen itself.
     */
    fun logAnalyticsOnBackPressed() {
        serviceAnalyticsAdapter.logAnalyticsBaggageBackTap()
    }

    // Pairs every key from either set with whether it is selected in the new set
    private fun computeSelectionDiff(old: Set<BaggageServiceKey>, new: Set<BaggageServiceKey>):
            List<Pair<BaggageServiceKey, Boolean>> {
        // The union also contains keys whose state did not change, so callers look up the clicked
        // key rather than treating every entry as a change.
        val delta = old.union(new)
        return delta.map { it to new.contains(it) }
    }

    private fun logAnalyticOnSelectionChanged(serviceKey: BaggageServiceKey, selected: Boolean) {
        if (selected) {
            // A null rfisc is sent as an empty string here and in the unselection branch.
            serviceAnalyticsAdapter.logAnalyticsBaggageSelectionTap(serviceKey.segmentId, serviceKey.rfisc ?: "")
        } else {
            serviceAnalyticsAdapter.logAnalyticsBaggageUnselectionTap(serviceKey.segmentId, serviceKey.rfisc ?: "")
        }
    }

}
