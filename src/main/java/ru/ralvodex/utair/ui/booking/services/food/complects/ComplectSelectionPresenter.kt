/*
 * Drives a screen where a passenger picks meal complects for one segment. On attach it loads the
 * preview list, then loads the first preview's details and shows both. Every selection change is
 * stored through the selection interactor and followed by a details reload, so the view shows the
 * stored state. The fields hold the last loaded previews, the preselected item and the details,
 * and later handlers rely on that first load having filled them. setParams must be given non-null
 * params before attachView and before any handler runs.
 */
package ru.ralvodex.utair.ui.booking.services.food.complects

import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.ui.booking.mvp.BookingBasePresenter
import ru.ralvodex.utair.ui.booking.services.ServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.services.food.complects.models.FoodSelectionPM
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

class ComplectSelectionPresenter(
    private val complectPreviewListInteractor: RxSingleInteractor<
            ComplectPreviewListInteractor.Params,
            ComplectPreviewListInteractor.Result>,
    private val selectionInputInteractor: RxSingleInteractor<
            ComplectInputInteractor.Params,
            FoodSelectionPM.ComplectDetails>,
    private val complectSelectionInteractor: RxCompletableInteractor<
            ComplectSelectionInteractor.Params>,
    private val serviceAnalyticsAdapter: ServiceAnalyticsAdapter,
    private val router: ComplectSelectionMvp.Router,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    schedulers: AppSchedulers
) : BookingBasePresenter<ComplectSelectionMvp.View>(errorDispatcher, router, schedulers) {

    /**
     * Previews from the last list load; the gallery handler builds its change map over exactly
     * these ids.
     */
    private var complectPreviews = emptyList<FoodSelectionPM.ComplectPreview>()

    /**
     * Passed to the view only on the first details load, as the item to scroll to.
     */
    private var preselectedComplect: FoodSelectionPM.ComplectPreview? = null

    /**
     * Details last shown; the gallery handler compares against them to decide whether to reload.
     */
    private var currentComplect: FoodSelectionPM.ComplectDetails? = null

    private var params: ComplectPreviewListInteractor.Params? = null

    fun setParams(params: ComplectPreviewListInteractor.Params?) {
        this.params = params
    }

    override fun attachView(view: ComplectSelectionMvp.View) {
        super.attachView(view)
        subscribeP(complectPreviewListInteractor.getOperation(params!!),
            { result ->
                complectPreviews = result.previews
                preselectedComplect = result.preselectedComplect
                // The first preview's details are shown first, and the preselected complect is
                // passed only here, so the scroll happens once rather than on every later reload.
                loadComplect(complectPreviews.first().id, passPreselectedComplect = true)
            },
            { error -> view.switchToErrorState(errorDetailsExtractor.extractErrorDetails(error), "NOP") }
        )
    }

    private fun loadComplect(complectId: String, passPreselectedComplect: Boolean = false) {
        subscribeP(selectionInputInteractor.getOperation(
            ComplectInputInteractor.Params(params!!.passengerId, params!!.segmentId, complectId)),
            { details ->
                currentComplect = details
                view!!.showContent(
                    FoodSelectionPM(complectPreviews, details,
                        complectToScrollTo = if (passPreselectedComplect) preselectedComplect else null)
                ) },
            { error -> view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(error), "NOP") }
        )
    }

    fun onComplectChanged(currentComplectPreview: FoodSelectionPM.ComplectPreview) {
        loadComplect(currentComplectPreview.id)
    }

    /**
     * Logs the choose-button analytics only when selecting. It then stores the single change and
     * reloads that complect's details, so its shown selected state comes from the stored state.
     */
    fun onComplectSelectionChanged(complectId: String, selected: Boolean) {
        if (selected) {
            serviceAnalyticsAdapter.logAnalyticsFoodChooseButtonTap()
        }
        subscribeP(complectSelectionInteractor.getOperation(
            ComplectSelectionInteractor.Params(mapOf(complectId to selected))),
            { loadComplect(complectId) },
            { error -> view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(error), "NOP") }
        )
    }

    fun onComplectSwipeEnded() {
        serviceAnalyticsAdapter.logAnalyticsFoodPreviewSwipe()
    }

    fun onPreviewImageClicked(preview: FoodSelectionPM.ComplectPreview) {
        router.openComplectGallery(params!!.passengerId, params!!.segmentId, params!!.serviceGroupId, preview.id)
    }

    fun onComplectSelectionChangedInGallery(newSelectedIds: Set<String>) {
        // Every known preview gets an explicit flag: ids in newSelectedIds become true and all
        // others false. For example, previews a, b, c with {b} give a=false, b=true, c=false,
        // which deselects anything not returned from the gallery.
        val map = complectPreviews.associate { c ->
            c.id to newSelectedIds.contains(c.id)
        }
        subscribeP(complectSelectionInteractor.getOperation(
            ComplectSelectionInteractor.Params(map)),
            {
                if (map[currentComplect!!.complectId] != currentComplect!!.isSelected) {
                    // reload only if the selection of the current complect changed
                    loadComplect(currentComplect!!.complectId)
                }
            },
            { error -> view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(error), "NOP") }
        )
    }

    override fun onRetryOperation(tag: String) {
    }

    override fun onRecoverFromError(tag: String, e: Throwable?) {
    }
}
