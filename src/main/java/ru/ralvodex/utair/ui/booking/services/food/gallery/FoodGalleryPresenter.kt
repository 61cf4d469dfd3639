/*
 * Presents the food gallery. On attach it loads the set previews through the interactor and seeds
 * the selected ids from each preview's isSelected flag. It then pushes both the selection and the
 * content to the view. Each checkbox change updates that id set, refreshes the view and writes the
 * whole set out as the router's result. previewParams must be assigned before attachView.
 */
package ru.ralvodex.utair.ui.booking.services.food.gallery

import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.ui.booking.services.ServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.services.food.complects.ComplectPreviewListInteractor
import ru.ralvodex.utair.ui.booking.services.food.complects.models.FoodSelectionPM
import ru.ralvodex.utair.ui.booking.services.food.gallery.models.FoodGalleryPM
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

class FoodGalleryPresenter(
    private val inputInteractor: ComplectPreviewListInteractor,
    private val serviceAnalyticsAdapter: ServiceAnalyticsAdapter,
    private val router: FoodGalleryMvp.Router,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    schedulers: AppSchedulers
) : BasePresenter<FoodGalleryMvp.View>(errorDispatcher, router, schedulers) {

    /**
     * A LinkedHashSet, so a repeated id is stored once and ids keep their insertion order. It is
     * cleared and refilled on every successful load.
     */
    private val selectedComplectIds = mutableSetOf<String>()

    var previewParams: ComplectPreviewListInteractor.Params? = null

    override fun attachView(view: FoodGalleryMvp.View) {
        super.attachView(view)

        view.switchToLoadingState()

        // Each emission replaces the whole selection with the loaded flags, so any local toggles
        // made earlier are discarded. A failure shows the error state, tagged "init" for
        // analytics.
        subscribeP(inputInteractor.getOperation(previewParams!!),
            onNext = { model ->
                val previews = model.previews

                selectedComplectIds.clear()
                selectedComplectIds.addAll(previews.filter { it.details!!.isSelected }.map { it.id })

                view.updateSelectedItemsState(selectedComplectIds)
                view.showContent(content = FoodGalleryPM(items = previews))
            },
            onError = { error ->
                view.switchToErrorState(
                    desc = errorDetailsExtractor.extractErrorDetails(error),
                    analyticsErrorType = "init"
                )
            }
        )
    }

    override fun onRetryOperation(tag: String) {
    }

    override fun onRecoverFromError(tag: String, e: Throwable?) {
    }

    /**
     * Only selection is logged. Adding an id that is already present leaves the set unchanged but
     * still refreshes the view and the result.
     */
    fun onItemCheckedStateChanged(preview: FoodSelectionPM.ComplectPreview, checked: Boolean) {
        if (checked) {
            serviceAnalyticsAdapter.logAnalyticsFoodGalleryChooseButtonTap()
            selectedComplectIds.add(preview.id)
        } else {
            selectedComplectIds.remove(preview.id)
        }

        // Requires an attached view; the !! throws if it has been detached.
        view!!.updateSelectedItemsState(selectedComplectIds)

        router.updateSelectionResult(selectedComplectIds)
    }

    fun onBackPressed() {
        serviceAnalyticsAdapter.logAnalyticsFoodGalleryBackPressed()
    }

    fun onPageSwipeEnded() {
        serviceAnalyticsAdapter.logAnalyticsFoodGalleryItemSwipe()
    }
}
