/*
 * Drives the meal passenger selection screen. Attaching a view loads the presentation model
 * through the input interactor, keeps it for later clicks and shows it; a passenger click then
 * either reports why the segment is disabled or asks the router to open food selection. Saving
 * runs the saving interactor and closes the screen only on success. Load and save failures switch
 * the view to its error state with the same tag, and the recovery and retry hooks do nothing.
 */
package ru.ralvodex.utair.ui.booking.services.food.passengers

import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.ui.booking.mvp.BookingBasePresenter
import ru.ralvodex.utair.ui.booking.services.ServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.services.food.passengers.models.PassengerSelectionPM
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

class PassengerSelectionPresenter(
    private val inputInteractor: RxSingleInteractor<Unit, PassengerSelectionPM>,
    private val selectionSavingInteractor: RxCompletableInteractor<Unit>,
    private val analyticsAdapter: ServiceAnalyticsAdapter,
    private val router: PassengerSelectionMvp.Router,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    schedulers: AppSchedulers
) : BookingBasePresenter<PassengerSelectionMvp.View>(errorDispatcher, router, schedulers) {

    /**
     * Null until the first load succeeds; clicks before that find no segment and go straight to
     * food selection.
     */
    private var presentationModel: PassengerSelectionPM? = null

    /**
     * Cleared on the first tap on a disabled segment and never set again, so that analytics event
     * is logged at most once per presenter instance.
     */
    private var isDisabledSegmentFirstTap = true

    override fun attachView(view: PassengerSelectionMvp.View) {
        super.attachView(view)
        subscribeP(
            inputInteractor.getOperation(Unit),
            {
                presentationModel = it
                // Logged on each successful load that contains at least one disabled segment.
                if (it.segments.any { !it.isSelectionEnabled }) {
                    analyticsAdapter.logAnalyticsDisabledServiceSegmentShown(ServicesSelection.ServiceType.Meal)
                }
                view.showContent(it)
            },
            {
                val errorDetails = errorDetailsExtractor.extractErrorDetails(it)
                view.switchToErrorState(errorDetails, "NOP")
            }
        )
    }

    fun onPassengerClick(segmentId: String, passengerId: String) {
        val segment = presentationModel?.segments?.find { it.id == segmentId }

        if (segment != null && !segment.isSelectionEnabled) {
            if (isDisabledSegmentFirstTap) {
                isDisabledSegmentFirstTap = false
                analyticsAdapter.logAnalyticsDisabledServiceFirstTap(ServicesSelection.ServiceType.Meal)
            }

            // The !! relies on disabled segments carrying a reason, which the input interactor
            // ensures by enabling a segment exactly when its reason is null.
            view?.showSelectionDisabledMessage(passengerId, segment.selectionDisableReason!!)
        } else {
            router.openFoodSelectionScreen(passengerId, segmentId)
        }
    }

    fun onSaveClick() {
        subscribeP(
            selectionSavingInteractor.getOperation(Unit),
            {
                analyticsAdapter.logAnalyticsPassengerMealSelectionSave()
                router.closePassengerSelectionScreen()
            },
            {
                val errorDetails = errorDetailsExtractor.extractErrorDetails(it)
                view?.switchToErrorState(errorDetails, "NOP")
            }
        )
    }

    override fun onRecoverFromError(tag: String, error: Throwable?) {
        // no-op
    }

    override fun onRetryOperation(tag: String) {
        // no-op
    }
}
