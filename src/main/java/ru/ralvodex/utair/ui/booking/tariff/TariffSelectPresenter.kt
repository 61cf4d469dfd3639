/*
 * Loads the tariff choices for one flight leg, lets the user pick a tariff category and saves that
 * choice before moving on in the booking flow. Attaching the view starts the input interactor; its
 * result is stored in presentationModel, shown, and used to compute the total price. Each category
 * selection replaces that stored model and recomputes the total, so selection and continue
 * handlers must only run after loading has succeeded. Continue sends the chosen category to the
 * output interactor and, on success, picks the next screen from the leg direction and journey
 * type.
 */
package ru.ralvodex.utair.ui.booking.tariff

import kotlin.Unit
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.mvp.BookingBasePresenter
import ru.ralvodex.utair.ui.booking.tariff.models.TariffInfo
import ru.ralvodex.utair.ui.booking.tariff.models.TariffSelectPM
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

class TariffSelectPresenter(
    inputInteractor: RxSingleInteractor<in TariffSelectInputInteractor.Params, DisplayableData<TariffSelectPM>>,
    private val inputParams: TariffSelectInputInteractor.Params,
    outputInteractor: RxSingleInteractor<in TariffSelectOutputInteractor.Params, Any>,
    private val router: TariffSelectMvp.Router,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    schedulers: AppSchedulers,
    private val transformer: DisplayableDataTransformer<TariffSelectPM, Unit, String>
) : BookingBasePresenter<TariffSelectMvp.View>(errorDispatcher, router, schedulers) {

    private val inputInteractor: RxSingleInteractor<in TariffSelectInputInteractor.Params, DisplayableData<TariffSelectPM>> = inputInteractor
    private val outputInteractor: RxSingleInteractor<in TariffSelectOutputInteractor.Params, Any> = outputInteractor

    /**
     * Null until the input interactor delivers data; the handlers below dereference it with !! and
     * rely on that load having completed.
     */
    private var presentationModel: DisplayableData<TariffSelectPM>? = null

    /**
     * Sent as serviceScrollBestValue when continuing; nothing in this class assigns it after its
     * initial 0.
     */
    private var analyticsServiceScrollBestValue: Int = 0

    override fun attachView(view: TariffSelectMvp.View) {
        super.attachView(view)
        // A missing search result ends the whole flow, while any other failure puts the view into
        // an error state tagged "get_tariffs", separate from the "save_flight" tag used on
        // continue.
        subscribeP(inputInteractor.getOperation(inputParams),
            onNext =  { data ->
                presentationModel = data
                view.showContent(data)
                updateTotalPrice()
            },
            onError = { error ->
                when (error) {
                    is TariffSelectInputInteractor.FlightSearchResultNotFound -> router.finishFlow()
                    else -> {
                        val errorDetails = errorDetailsExtractor.extractErrorDetails(error)
                        view.switchToErrorState(errorDetails, "get_tariffs")
                    }
                }
            }
        )
    }

    /**
     * Exits silently if data has not loaded or the view is detached, so it can be called from any
     * handler. Example: forward price 100 plus selected tariff 20 gives 120; with no forward
     * price, 0 + 20 gives 20.
     */
    private fun updateTotalPrice() {
        val pm = presentationModel ?: return
        val view = view ?: return

        val pricePerTicket = pm.originalData.forwardTariffPrice ?: 0f
        val totalPrice = pricePerTicket + pm.originalData.selectedTariffInfo.price
        view.setTotalPrice(totalPrice, pm.originalData.currencyCode)
    }

    fun onTariffCategorySelected(tariffInfo: TariffInfo) {
        // The model is rebuilt with copy rather than changed in place, so the view's displayed
        // data is not mutated.
        presentationModel = presentationModel!!.copy(
            originalData = presentationModel!!.originalData.copy(
                selectedTariffInfo = tariffInfo
            )
        )
        updateTotalPrice()
    }

    fun onStandByInfoClicked() {
        router.openTariffStandByInfoScreen(inputParams.isForwardDirection, inputParams.isOneWayJourney, inputParams.flightId)
    }

    fun onContinueButtonClicked() {
        val params = TariffSelectOutputInteractor.Params(
            isForwardDirection = inputParams.isForwardDirection,
            flightId = inputParams.flightId,
            tariffCategoryCode = presentationModel!!.originalData.selectedTariffInfo.categoryCode,
            serviceScrollBestValue = analyticsServiceScrollBestValue
        )

        subscribeP(
            outputInteractor.getOperation(params),
            onNext = { routeToNextScreen() },
            onError = { error ->
                val errorDetails = errorDetailsExtractor.extractErrorDetails(error)
                view!!.switchToErrorState(errorDetails, "save_flight")
            }
        )
    }

    /**
     * Return leg or one-way trip goes to passenger summary; only the forward leg of a round trip
     * opens the flight list, with false to choose the return flight.
     */
    private fun routeToNextScreen() {
        if (!inputParams.isForwardDirection || inputParams.isOneWayJourney) {
            router.openPassengerDataSummaryScreen()
        } else {
            router.openFlightListScreen(false)
        }
    }

    /**
     * Both retry and recovery only navigate back instead of repeating the failed request.
     */
    override fun onRetryOperation(tag: String) {
        router.goBack()
    }

    override fun onRecoverFromError(tag: String, e: Throwable?) {
        router.goBack()
    }

}
