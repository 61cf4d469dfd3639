/*
 * Shows the outcome of checking passengers in and draws the view states the presenter produces.
 * createPresenter builds a CheckInPresenter from the passenger ids, segment ids and skip-services
 * flag stored in the arguments. User actions reach the presenter through relays and a split
 * error-action stream. The first render fires the attach intent, and web-view payment results feed
 * the payment intent. Success is drawn by reusing the error view with a marked ErrorViewDesc, so
 * error-action clicks are split by that mark into acknowledgements and real error actions.
 * Arguments should come from create so their keys match.
 */
package ru.ralvodex.utair.ui.checkin.result

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.interactors.boardingpasses.BoardingPassSaveInteractor
import ru.ralvodex.utair.domain.interactors.checkin.CheckInInteractor
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.common.WebViewPaymentResultListener
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.getStringArrayListOrThrow
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

internal class CheckInController(args: Bundle)
    : BaseUtairMviController<CheckIn.View, CheckIn.ViewState, CheckInPresenter>(args),
        CheckIn.View, WebViewPaymentResultListener {

    /**
     * Layout shown when check-in succeeded but services failed; every changed render sets its
     * visibility.
     */
    private val serviceFlowErrorLayout by BindView<android.view.View>(R.id.serviceFlowErrorLayout)

    /**
     * Behavior rather than Publish: the first render, which reports the attach, comes before the
     * presenter subscribes to the view's intents, so the attach is replayed to it, not lost.
     */
    private var viewAttachRelay: BehaviorRelay<Unit> = BehaviorRelay.create()
    /**
     * Publish relay: emits only on user clicks in the services-error layout, so there is nothing
     * to replay.
     */
    private var serviceFlowErrorGetPassesRelay: PublishRelay<Unit> = PublishRelay.create()
    /**
     * Keeps the latest payment result, true for success, so a result that arrives before the
     * presenter subscribes is replayed to it.
     */
    private var paymentResultRelay: BehaviorRelay<Boolean> = BehaviorRelay.create()

    override val config: ControllerConfig get() = ControllerConfig(
            progressBarId = R.id.progressBar,
            contentViewId = R.id.contentView)

    override fun createPresenter(): CheckInPresenter {
        // These keys must match the ones written by create below.
        val passengerIds = args.getStringArrayListOrThrow("ru.ralvodex.utair.ui.id_list")
        val segmentIds = args.getStringArrayListOrThrow("ru.ralvodex.utair.ui.checkin.segment_ids")
        val params = CheckIn.Params(passengerIds, segmentIds)

        val checkInInteractor: CheckInInteractor = appKodein.instance()
        val cache: RxDataCache<CheckInData> = appKodein.instance()
        // A factory keyed by a String rather than a single cache; it is handed to the router.
        val cacheFactory: (String) -> RxDataCache<OrderServicesData> = appKodein.factory()
        val servicesScreenFactory: OrderServicesScreenFactory = appKodein.instance()

        val checkInRouter = CheckInResultRouter(router, this, cache, cacheFactory, servicesScreenFactory)
        val flowEventInteractor: FlowEventInteractor = appKodein.instance()

        // Bundle.getBoolean returns false when the key is absent, so services are included by
        // default.
        val command = StartCheckInInitializeCommandFactory(checkInInteractor)
                .create(withoutServices = args.getBoolean("ru.ralvodex.utair.ui.checkin.skip_services"))

        val boardingPassSaveInteractor: BoardingPassSaveInteractor = appKodein.instance()
        val resourceReader: ResourceReader = appKodein.instance()
        val errorDetailsExtractor = CheckInResultErrorExtractor(context = activityUnsafe,
                analyticsService = appKodein.instance<AnalyticsService>())

        return CheckInPresenter(
                flowEventInteractor = flowEventInteractor,
                params = params,
                startCheckInCommand = command,
                checkInInteractor = checkInInteractor,
                passSaveInteractor = boardingPassSaveInteractor,
                resourceReader = resourceReader,
                router = checkInRouter,
                errorDetailsExtractor = errorDetailsExtractor)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): android.view.View {
        return inflater.inflate(R.layout.content_check_in_result, container, false)
    }

    override fun initializeView(rootView: android.view.View) {
    }

    /**
     * Both a click on the success view's action and a click in the services-error layout count as
     * acknowledging success; map turns the ErrorViewDesc into Unit.
     */
    override fun checkInSuccessAcknowledgeIntent(): Observable<Unit> = Observable.merge(
            super.errorActionClickIntent()
                    .filter { it.isFakeSuccessError() }
                    .map { },
            serviceFlowErrorGetPassesRelay
    )

    override fun viewAttachIntent(): Observable<Unit> {
        return viewAttachRelay
    }

    override fun sirenaPaymentResultObtainedIntent(): Observable<Boolean> {
        return paymentResultRelay
    }

    /**
     * The complement of the filter above, so a click on the success view never reaches the
     * presenter as an error action.
     */
    override fun errorActionClickIntent(): Observable<ErrorViewDesc> =
            super.errorActionClickIntent().filter { !it.isFakeSuccessError() }

    //
    // Result handling
    //

    override fun onWebViewPaymentSuccess() {
        paymentResultRelay.accept(true)
    }

    override fun onWebViewPaymentFailure() {
        paymentResultRelay.accept(false)
    }

    //
    // Process state
    //

    override fun renderViewState(currentState: CheckIn.ViewState) {
        // previousViewState is null only on the first render. This check sits before the equality
        // check so the attach is always reported.
        if (previousViewState == null) {
            // first render after attaching: notify the presenter
            viewAttachRelay.accept(Unit)
        }
        if (previousViewState == currentState) return // stop if the state wasn't changed

        val showProgressBar = currentState.showProgressBar
        // When both errors are set, the content-loading error is shown.
        val error = currentState.contentLoadingError ?: currentState.boardingPassFetchError
        val showSuccess = currentState.showSuccessMessage
        val showSuccessWithServicesFailed = currentState.showSuccessWithFailedServicesMessage

        // renderSuccessMessage runs after this call, so its switch to the marked error state is
        // the one left on screen.
        errorViewHelper.switchState(showProgressBar, error)

        if (showSuccess) {
            renderSuccessMessage(currentState.flightNumbers)
        }
        // Visibility is set on every changed render, so the layout hides again once the flag turns
        // false.
        if (showSuccessWithServicesFailed) {
            serviceFlowErrorLayout.setVisible(true)
            renderSuccessWithServiceFlowError(currentState.flightNumbers)
        } else {
            serviceFlowErrorLayout.setVisible(false)
        }
    }

    /**
     * Shows success through the error view. The marked ErrorViewDesc makes its button click route
     * to checkInSuccessAcknowledgeIntent.
     */
    private fun renderSuccessMessage(flightNumbers: List<String>) {
        val text = createCheckInSuccessMessage(resourcesUnsafe, flightNumbers)
        errorViewHelper.switchToErrorState(createFakeSuccessError(text))
    }

    private fun renderSuccessWithServiceFlowError(flightNumbers: List<String>) {
        // Without an inflated view there is nothing to fill in.
        val v = view ?: return
        v.findViewById<Toolbar>(R.id.toolbar).run {
            setNavigationIcon(R.drawable.bt_close_action_blue_24x24)
            // Closing from the toolbar acknowledges the same way the primary button does.
            setNavigationOnClickListener { serviceFlowErrorGetPassesRelay.accept(Unit) }
        }
        v.findViewById<TextView>(R.id.subtitle1).run {
            val message = createCheckInSuccessMessage(resourcesUnsafe, flightNumbers)
            text = message
        }
        v.findViewById<TextView>(R.id.primaryButton).run {
            setText(R.string.check_in_status_boarding_pass_button)
            setOnClickListener { serviceFlowErrorGetPassesRelay.accept(Unit) }
        }
    }

    /**
     * Returning true consumes every back press, so the user must leave through an acknowledgement.
     */
    override fun handleBack(): Boolean {
        // never pop this screen from backstack on back button press
        return true
    }

    companion object {
        fun create(passengerUids: List<String>, segmentIds: List<String>, skipServices: Boolean): CheckInController {
            val bundle = Bundle()
            // Bundle stores ArrayList, so the lists are copied into one.
            bundle.putStringArrayList("ru.ralvodex.utair.ui.id_list", ArrayList(passengerUids))
            bundle.putStringArrayList("ru.ralvodex.utair.ui.checkin.segment_ids", ArrayList(segmentIds))
            bundle.putBoolean("ru.ralvodex.utair.ui.checkin.skip_services", skipServices)
            return CheckInController(bundle)
        }
    }
}
