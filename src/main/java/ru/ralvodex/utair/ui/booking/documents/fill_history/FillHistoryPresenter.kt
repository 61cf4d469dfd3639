/*
 * Loads a history of filled documents with the current params as soon as a view attaches, then
 * narrows the shown list by the name query the view streams. The last unfiltered model is the base
 * every filter starts from. A deletion removes the item from both the base and the shown list.
 * Selecting an item, or pressing back while the base history is empty, ends the screen through the
 * router. setFillParams only affects the load if it is called before attachView.
 */
package ru.ralvodex.utair.ui.booking.documents.fill_history

import org.threeten.bp.LocalDate
import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryItem
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryPM
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryParams
import ru.ralvodex.utair.ui.booking.mvp.BookingBasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import timber.log.Timber

// Initial VM is used as the base history data which is used for the filtering,
// presentationModel holds the currently searched model.
class FillHistoryPresenter(
    private val inputInteractor: RxSingleInteractor<in FillHistoryParams, FillHistoryPM>,
    private val deleteInteractor: RxCompletableInteractor<in String>,
    private val router: FillHistoryMvp.Router,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    schedulers: AppSchedulers
) : BookingBasePresenter<FillHistoryMvp.View>(errorDispatcher, router, schedulers) {

    private var presentationModel: FillHistoryPM? = null
    private var initialModel: FillHistoryPM? = null
    /**
     * Used until setFillParams is called: the widest date range, a false flag and an empty set,
     * passed unchanged to the load interactor.
     */
    private var fillParams = FillHistoryParams(
            LocalDate.MIN, LocalDate.MAX, false,
            emptySet()
    )

    fun setFillParams(fillParams: FillHistoryParams) {
        this.fillParams = fillParams
    }

    override fun attachView(view: FillHistoryMvp.View) {
        super.attachView(view)
        // The query stream is subscribed before the first load, so text that arrives early meets
        // null models in onItemFilterChanged and is dropped.
        subscribeP(view.queryChanges(), { onItemFilterChanged(it) }, {
            Timber.e(it)
        })
        loadData()
    }

    private fun loadData() {
        view!!.switchToLoadingState()
        subscribeP(
                inputInteractor.getOperation(fillParams),
                { showContent(it) },
                {
                    // Load failures carry ERROR_TAG_GET, and both retry and recovery below reload
                    // whatever tag they get.
                    view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), ERROR_TAG_GET)
                }
        )
    }

    override fun onRetryOperation(tag: String) {
        loadData()
    }

    override fun onRecoverFromError(tag: String, error: Throwable?) {
        loadData()
    }

    fun onDeleteItemClicked(item: FillHistoryItem) {
        subscribeP(
                deleteInteractor.getOperation(item.documentNumber), {
            // Only the item just deleted is dropped, from the base list and the shown list. If
            // deletion fails, the lists stay as they are and the error is only logged.
            initialModel = initialModel?.let { it.copy(history = it.history - item) }
            showContent(
                    presentationModel!!.copy(
                            history = presentationModel!!.history - item
                    )
            )
        },
                {
                    Timber.e(it, "failed to delete a history item!")
                }
        )
    }

    fun onItemSelected(item: FillHistoryItem) {
        router.finishSelection(item)
    }

    /**
     * Every model shown becomes the current one, but only unfiltered models replace the base, so
     * filtered results never shrink what later queries search.
     */
    private fun showContent(model: FillHistoryPM) {
        presentationModel = model
        if (!model.isFiltered) {
            initialModel = model
        }
        view!!.showContent(model)
    }

    fun onItemFilterChanged(filterQuery: String) {
        // Example: " Ivan Petrov" becomes [ivan, petrov]. One word matches either name, two words
        // match first and last name in either order, and any further words are ignored.
        val query = filterQuery.trim().toLowerCase().split(' ')
        // Emptiness is checked before trimming, so an all-space query trims to one empty word that
        // every name contains, and the full base list returns.
        val history = if (filterQuery.isNotEmpty()) {
            initialModel?.history?.filter { item ->
                val firstName = item.firstName!!.toLowerCase()
                val lastName = item.lastName!!.toLowerCase()
                if (query.size < 2) {
                    firstName.contains(query[0]) || lastName.contains(query[0])
                } else {
                    (firstName.contains(query[0]) && lastName.contains(query[1])) ||
                            (firstName.contains(query[1]) && lastName.contains(query[0]))
                }
            }
        } else {
            initialModel?.history
        }
        if (history == null || presentationModel == null) {
            return
        }
        // Skips redrawing when the result equals the list already shown. isFiltered compares sizes
        // only, so a query that matches every item counts as unfiltered and becomes the base.
        if (presentationModel?.history != history) {
            showContent(
                    presentationModel!!.copy(
                            history = history,
                            isFiltered = (initialModel?.history ?: emptyList()).size != history.size
                    )
            )
        }
    }

    fun onBackPressed(): Boolean {
        return when {
            // Returns true only when a loaded base history is empty; a missing or non-empty base
            // returns false, leaving back handling to the caller.
            initialModel?.history?.isEmpty() ?: false -> {
                router.finishWithEmptyHistory()
                true
            }
            else -> {
                false
            }
        }
    }

    companion object {

        const val ERROR_TAG_GET = "get_history"
    }
}
