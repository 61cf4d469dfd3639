/*
 * Presenter that runs a single booking lookup as soon as the view attaches. It shows the loading
 * state, passes Params to the interactor, and then opens one of two screens based on the result's
 * first component. Any error shows the error state tagged "init_screen". Both retry and recovery
 * close the flow rather than run the lookup again.
 */
package ru.ralvodex.utair.ui.checkin.search

import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.ui.checkin.search.BookingSearchInputInteractor.Params
import ru.ralvodex.utair.ui.checkin.search.models.BookingSearchPM
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

class BookingSearchPresenter(
        inputInteractor: RxSingleInteractor<in Params, BookingSearchPM>,
        private val router: BookingSearchMvp.Router,
        errorDispatcher: ErrorDispatcher,
        private val errorDetailsExtractor: ErrorDetailsExtractor,
        schedulers: AppSchedulers
) : BasePresenter<BookingSearchMvp.View>(errorDispatcher, router, schedulers) {


    /**
     * The constructor accepts interactors taking any supertype of Params.
     */
    private val inputInteractor: RxSingleInteractor<in Params, BookingSearchPM> = inputInteractor
    private var searchParams: BookingSearchParams? = null

    private var retryWithCachedSearchParams = false

    fun setSearchParams(searchParams: BookingSearchParams?) {
        this.searchParams = searchParams
    }

    override fun attachView(view: BookingSearchMvp.View) {
        super.attachView(view)
        view.switchToLoadingState()
        // When the flag is set, Params() is built without the stored search params. Otherwise the
        // stored params, possibly null, are passed.
        val params = if (retryWithCachedSearchParams) Params() else Params(searchParams)
        // The destructured first component of BookingSearchPM decides the route: true opens the
        // through check-in info screen, and false opens the booking view.
        subscribeP(inputInteractor.getOperation(params),
                onNext = { (withoutSeatSelection) ->
                    if (withoutSeatSelection)
                        router.openThroughCheckInInfoScreen()
                    else
                        router.openBookingViewScreen()
                },
                onError = {
                    val errorDetails = errorDetailsExtractor.extractErrorDetails(it)
                    view.switchToErrorState(errorDetails, "init_screen")
                }
        )
    }

    /**
     * A retry does not repeat the lookup. It finishes the whole flow, just as error recovery does.
     */
    override fun onRetryOperation(tag: String) {
        router.finishFlow()
    }

    override fun onRecoverFromError(tag: String, e: Throwable?) {
        router.finishFlow()
    }

}
