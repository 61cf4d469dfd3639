/*
 * Presenter for the booking services screen. It loads a services selection, refreshing the user's
 * saved bank cards first if needed, and renders it through the transformer together with the set
 * of expanded items. From there it sends the user to per-service editing screens, cancels a
 * service and reloads, or submits totals to move on. The loaded selection and the expanded set are
 * shared by loading, expanding, cancelling and continuing. attachView must run first, since
 * handlers dereference view with !!, and failed loads either skip to the next screen or show a
 * retryable error state.
 */
package ru.ralvodex.utair.ui.booking.services

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber
import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.analytic_adapters.profile.ProfileAnalyticsAdapter
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeAnalyticsAdapter
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.models.main.toOldAppFlowTypes
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.domain.models.services.ServicesSelection.ServiceType
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.ui.booking.mvp.BookingBasePresenter
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

/**
 * The source argument is not kept as a field; it only feeds the derivation of oldAppFlowTypes.
 */
class BookingServicesPresenter(
    private val flowEventInteractor: FlowEventInteractor,
    private val inputInteractor: RxSingleInteractor<in AppFlowType, ServicesSelection>,
    private val outputInteractor: RxSingleInteractor<in BookingServicesOutputInteractor.Params, Optional<ServiceFlowResult>>,
    private val cancelInteractor: RxCompletableInteractor<in BookingServicesCancelInteractor.Params>,
    private val userProfile: RxUserProfile,
    private val router: BookingServicesMvp.Router,
    private val appFlowType: AppFlowType,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    private val settingsStorage: AppSettingsStorage,
    private val upgradeAnalyticsAdapter: UpgradeAnalyticsAdapter,
    private val profileAnalyticsAdapter: ProfileAnalyticsAdapter,
    private val transformer: DisplayableDataTransformer<ServicesSelection, Set<ServiceType>, Unit>,
    source: String?,
    errorDispatcher: ErrorDispatcher,
    schedulers: AppSchedulers
) : BookingBasePresenter<BookingServicesMvp.View>(
    errorDispatcher = errorDispatcher,
    router = router,
    schedulers = schedulers
) {

    /**
     * Stays null until the first successful load. While null, service actions return early and
     * getProfileRefreshOperation refreshes the bank cards.
     */
    private var presentationModel: ServicesSelection? = null
    /**
     * Computed once from appFlowType and source; it decides how load errors and error recovery are
     * handled.
     */
    private val oldAppFlowTypes = appFlowType.toOldAppFlowTypes(source)

    private var deferUpgradeResultToNextRender: Boolean = false
    /**
     * Kept across reloads, because every render passes this set to the transformer, so expanded
     * sections stay open after a cancel-and-reload.
     */
    private val expandedItems = HashSet<ServiceType>()
    /**
     * The superclass must attach the view first, because loadServices immediately calls view!!.
     */
    override fun attachView(view: BookingServicesMvp.View) {
        super.attachView(view)
        loadServices()
        logAnalyticsSavedCardFetched()
    }

    /**
     * Passing false keeps the current content on screen, as done after a successful cancel.
     */
    private fun loadServices(showLoading: Boolean = true) {
        if (showLoading) {
            view!!.switchToLoadingState()
        }
        // The profile refresh completes before the services request starts; its errors are
        // swallowed, so the request still runs.
        val loadProcess = getProfileRefreshOperation()
                .andThen(inputInteractor.getOperation(appFlowType))

        subscribeP(loadProcess,
                {
                    // An empty service list fails this check with IllegalStateException instead of
                    // rendering an empty screen.
                    check(!it.services.isEmpty())
                    presentationModel = it
                    view!!.showContent(transformer.transform(presentationModel!!, expandedItems, Unit))
                },
                {
                    // In the check-in order services flow, any load error moves on. In the booking
                    // services flow only ServicesNotFound does. Every other case shows an error
                    // tagged "get_services".
                    if (oldAppFlowTypes.isInCheckInOrderServicesFlow() ||
                            it is ServerError.ServicesNotFound && oldAppFlowTypes.isInBookingServicesFlow()) {
                        openNextScreenNoServiceSelectionAvailable()
                    } else {
                        view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), "get_services")
                    }
                })
    }

    fun onChangeServiceClicked(serviceType: ServiceType, source: String?) {
        // Does nothing if nothing is loaded yet or the type is not in the current selection.
        val service = presentationModel?.services?.find { it.type == serviceType } ?: return

        if (!service.isEditable) return

        when (service.type) {
            ServiceType.Meal -> {
                router.openFoodSelectionScreen()
            }
            ServiceType.Baggage -> {
                router.openBaggageSelectionScreen()
            }
            ServiceType.Insurance -> {
                router.openInsuranceSelectionScreen()
            }
            ServiceType.UpgradeToBusiness -> {
                // Assumes the payload of an UpgradeToBusiness service is an Upgrade. The search
                // details come from settings storage keys, and this method's source argument is
                // passed as rloc.
                val upgradeToBusinessParamsUM = UpgradeToBusinessParamsUM(
                        url = (service.payload as Upgrade).link,
                        appFlowType = appFlowType,
                        upgradeFlowName = upgradeAnalyticsAdapter.flowName,
                        passengerLastName = settingsStorage.getValue("param_booking_search_last_name"),
                        bookingIdentifier = settingsStorage.getValue("param_booking_search_identifier"),
                        flightNumber = settingsStorage.getValue("param_booking_search_flight_number"),
                        ticketNumber = (service.payload as Upgrade).ticketNumber,
                        upgradeSegmentId = (service.payload as Upgrade).segmentId,
                        rloc = source
                )
                // The click is logged before navigating.
                upgradeAnalyticsAdapter.logUpgradeServiceClick()
                router.openUpgradeToBusinessScreen(upgradeToBusinessParamsUM)
            }
            ServiceType.SeatBooking -> {
                router.openSeatBookingSelectionScreen()
            }
            else -> {} /*ignore*/
        }
    }

    /**
     * On success the list is reloaded without the loading state. A failure shows an error with an
     * empty tag.
     */
    fun onServiceCanceled(serviceType: ServiceType) {
        val selectedService = presentationModel?.services?.find { it.type == serviceType } ?: return
        val params = BookingServicesCancelInteractor.Params(selectedService)
        val cancelProcess = cancelInteractor.getOperation(params)
        subscribeP(cancelProcess,
                {
                    loadServices(showLoading = false)
                },
                {
                    view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), "")
                })
    }

    fun onContinueClicked() {
        // Missing data counts as zero. For example, a total of 1500 with no Insurance service
        // sends Params(1500, 0).
        val servicesSelectionInfo  = presentationModel?.totalPrice ?: 0F
        val insuranceSelectionInfo = presentationModel?.services?.find { it.type == ServiceType.Insurance }?.price ?: 0F
        val params = BookingServicesOutputInteractor.Params(servicesSelectionInfo, insuranceSelectionInfo)

        val process = outputInteractor.getOperation(params)
        subscribeP(process,
                {
                    // The total goes on with a fixed currency label, and an empty Optional result
                    // becomes null.
                    router.openNextScreen(servicesSelectionInfo, "РУБ", it.toNullable())
                },
                {
                    view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(it), "")
                })
    }

    /**
     * Toggles membership. For example, clicking Meal twice adds and then removes it, so it ends
     * collapsed.
     */
    fun onFlightExpandClicked(serviceType: ServiceType) {
        if (presentationModel == null) return
        if (expandedItems.contains(serviceType)) {
            expandedItems.remove(serviceType)
        } else {
            expandedItems.add(serviceType)
        }
        val model = presentationModel!!
        // Copied so later toggles cannot change the set while the transform runs on the
        // computation scheduler.
        val expandedSnapshot = HashSet(expandedItems)
        val process = Single.fromCallable {
            transformer.transform(model, expandedSnapshot, Unit).displayableItems
        }.subscribeOn(schedulers.computation)
        // Only the item list is updated here. Transform errors are logged and leave the view
        // unchanged.
        subscribeP(process, { view!!.updateServicesList(it) }, {
            Timber.e("error while transform data occurred")
        })
    }

    fun onWebViewUpgradeSuccessReturned(){
        deferUpgradeResultToNextRender = true
    }

    /**
     * Every retry tag leads to a full reload with the loading state.
     */
    override fun onRetryOperation(tag: String) {
        loadServices()
    }

    override fun onRecoverFromError(tag: String, error: Throwable?) {
        // Outside the booking services flow, recovering from an error skips service selection
        // entirely.
        if (oldAppFlowTypes.isInBookingServicesFlow()) {
            loadServices()
        } else {
            openNextScreenNoServiceSelectionAvailable()
        }
    }

    private fun openNextScreenNoServiceSelectionAvailable() {
        // The flow event is scheduled only outside the check-in order services flow, and the same
        // flag is passed to the router.
        val openAirCompanyFlow = !oldAppFlowTypes.isInCheckInOrderServicesFlow()
        if (openAirCompanyFlow) {
            flowEventInteractor.scheduleEvent(FlowEvent(FlowEvent.Type.NoServiceSelectionAvailable, FlowEvent.Category.Orders))
        }
        router.openNextScreenNoServiceSelectionAvailable(openAirCompanyFlow)
    }

    private fun getProfileRefreshOperation() =
            if (!userProfile.isGuest() && presentationModel == null) {
                userProfile.refreshAndCacheUserBankCards()
                        .doOnError { Timber.e(it, "failed to refresh user profile, skipping") }
                        .onErrorComplete()
            } else {
                Completable.complete()
            }

    private fun logAnalyticsSavedCardFetched() {
        // Guests log nothing.
        if (!userProfile.isGuest()) {
            subscribeP(
                    userProfile.userBankCards(),
                    { if (it is Some) profileAnalyticsAdapter.logEventSavedBankFetched(userProfile.statusCardNumber.orEmpty(), it.value.isNotEmpty()) },
                    { Timber.e("Error while get saved bank cards") }
            )
        }
    }
}
