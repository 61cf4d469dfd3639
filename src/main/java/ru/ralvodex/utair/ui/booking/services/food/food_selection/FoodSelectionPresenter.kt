/*
 * Drives the meal-selection screen. setParams must be called before attachView, which loads the
 * model through the input interactor and shows either the content or an error state. The save
 * action commits the draft through the saving interactor. On success it logs analytics and closes
 * the screen. Back presses and page switches only log analytics.
 */
package ru.ralvodex.utair.ui.booking.services.food.food_selection

import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.ui.booking.mvp.BookingBasePresenter
import ru.ralvodex.utair.ui.booking.services.ServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.services.food.food_selection.models.FoodSelectionPM
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

class FoodSelectionPresenter(
    private val inputInteractor: RxSingleInteractor<FoodSelectionInputInteractor.Params, FoodSelectionPM>,
    private val selectionSavingInteractor: RxCompletableInteractor<FoodSelectionSavingInteractor.Params>,
    private val analyticsAdapter: ServiceAnalyticsAdapter,
    private val router: FoodSelectionMvp.Router,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    schedulers: AppSchedulers
) : BookingBasePresenter<FoodSelectionMvp.View>(errorDispatcher, router, schedulers) {

    private var params: FoodSelectionInputInteractor.Params? = null

    fun setParams(params: FoodSelectionInputInteractor.Params?) {
        this.params = params
    }

    override fun attachView(view: FoodSelectionMvp.View) {
        super.attachView(view)
        // params!! throws here if setParams was never called or was given null.
        subscribeP(inputInteractor.getOperation(params!!),
            { view.showContent(it) },
            { view.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), TAG_INPUT_OPERATION) }
        )
    }

    override fun onRetryOperation(tag: String) {
    }

    override fun onRecoverFromError(tag: String, e: Throwable?) {
    }

    fun onSaveButtonClick() {
        subscribeP(
            selectionSavingInteractor.getOperation(
                FoodSelectionSavingInteractor.Params(params!!.segmentId, params!!.passengerId)
            ),
            {
                analyticsAdapter.logAnalyticsFoodSaveTap()
                router.closeFoodSelectionView()
            },
            {
                // A failed save reuses TAG_INPUT_OPERATION, the same tag as a failed load.
                view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), TAG_INPUT_OPERATION)
            }
        )
    }

    fun onBackPressed() {
        analyticsAdapter.logAnalyticsFoodBackPressed()
    }

    fun onComplectPageSwitched() {
        analyticsAdapter.logAnalyticsFoodTabSwitched()
    }

    private companion object {
        const val TAG_INPUT_OPERATION = "input"
    }
}
