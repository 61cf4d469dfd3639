/*
 * Shows the outcome of an upgrade to business class and tells the passenger whether to check in
 * through the app or at the airport. Instances are built by create, which parcels the params into
 * the args Bundle, and params is read back lazily from it. createPresenter picks a services
 * upgrade adapter from Kodein according to the flow type and passes this controller in as the
 * router. Back presses become a CLOSE_INTENT event on eventsRelay, which closeIntent exposes as an
 * Observable.
 */
package ru.ralvodex.utair.ui.booking_v2.upgrade

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with

import io.reactivex.Observable

import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeFlowName
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.common.ServicesUpgradeAdapterParams
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.booking_v2.R
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.services.ServicesUpgradeAdapter
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.routeToMainScreen
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.setTextResource

class UpgradeToBusinessResultController(args: Bundle) :
        BaseUtairMviController<UpgradeToBusinessResult.View, UpgradeToBusinessResult.ViewState, UpgradeToBusinessResultPresenter>(args),
        UpgradeToBusinessResult.Router,
        UpgradeToBusinessResult.View,
        UpgradeToBusinessResult.ViewStateRenderer {

    private val subtitleView: TextView by BindView(R.id.subtitle)
    /**
     * renderViewState hands each new state, together with previousViewState, to this dispatcher.
     */
    private val renderDispatcher = ViewStateDiffDispatcher.Builder()
            .target(this)
            .build()
    /**
     * The Bundle is only read on first access. It must come from create, because a missing key
     * makes getParcelable return null and the first field access then fails.
     */
    private val params by lazy {
        args.getParcelable<UpgradeToBusinessParamsUM>(PARAMS_KEY)
    }

    override val config: ControllerConfig get() {
        return ControllerConfig(
                R.id.progressBar,
                R.id.contentView
        )
    }

    /**
     * The adapter depends on the flow that opened this screen. The router passed to the presenter
     * is this controller itself, so navigation requests come back to routeToMainScreen and
     * closeIntent below.
     */
    override fun createPresenter(): UpgradeToBusinessResultPresenter {
        val adapter = getServicesUpgradeAdapter(
                flowType = params.appFlowType,
                rloc = params.rloc,
                flowName = params.upgradeFlowName,
                kodein = appKodein
        )
        val eventInteractor: FlowEventInteractor = appKodein.instance()
        val router: UpgradeToBusinessResult.Router = this
        val appSettingsStorage: AppSettingsStorage = appKodein.instance()
        return UpgradeToBusinessResultPresenter(adapter, eventInteractor, router, params, appSettingsStorage)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_upgrade_to_business_result, container, false)
    }

    override fun initializeView(rootView: View) {
        initToolbar(rootView)
        initContinueButton(rootView)
    }

    private fun initToolbar(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener { activityUnsafe.onBackPressed() }
    }

    /**
     * The continue button and the toolbar's navigation icon both leave the screen through the
     * activity's back press, just as the system back key does.
     */
    private fun initContinueButton(view: View) {
        view.findViewById<View>(R.id.actionButton).setOnClickListener {
            activityUnsafe.onBackPressed()
        }
    }

    override fun renderViewState(currentState: UpgradeToBusinessResult.ViewState) {
        renderDispatcher.dispatch(currentState, previousViewState)
    }

    override fun renderLceState(state: Boolean) {
        errorViewHelper.switchState(state, null)
    }

    /**
     * When isApplicationCheckin is true, the subtitle shows the app check-in text. When it is
     * false, it shows the airport check-in text.
     */
    override fun renderMessage(isApplicationCheckin: Boolean) {
        val messageRes = if (isApplicationCheckin)
            R.string.booking_services_upgrade_result_success_application_checkin
        else
            R.string.booking_services_upgrade_result_success_airport_checkin
        subtitleView.setTextResource(messageRes)
    }

    /**
     * Returns a lambda rather than navigating at once, so the caller decides when the jump to the
     * main screen happens.
     */
    override fun routeToMainScreen(): () -> Unit = {
        routeToMainScreen(activityUnsafe)
    }

    override fun closeIntent(): Observable<Unit> {
        return eventsRelay.filterEvents(CLOSE_INTENT)
    }

    /**
     * Returning true consumes the back press here. The close is then handled only by whoever
     * subscribes to closeIntent, which filters eventsRelay on the same CLOSE_INTENT id.
     */
    override fun handleBack(): Boolean {
        eventsRelay.accept(CLOSE_INTENT to Unit)
        return true
    }

    companion object {

        private const val PARAMS_KEY = "ru.ralvodex.utair.ui.upgrade_to_business_params"

        // Event id used for the close intent in the events relay
        private const val CLOSE_INTENT = 0

        /**
         * The only path here that fills the Bundle under PARAMS_KEY.
         */
        fun create(params: UpgradeToBusinessParamsUM): UpgradeToBusinessResultController {
            val args = Bundle()
            args.putParcelable(PARAMS_KEY, params)
            return UpgradeToBusinessResultController(args)
        }
    }
}

// Resolves the services upgrade adapter bound for the flow the upgrade was started from
private fun getServicesUpgradeAdapter(
        flowType: AppFlowType,
        rloc: String?,
        flowName: UpgradeFlowName,
        kodein: Kodein): ServicesUpgradeAdapter =
        when (flowType) {
            // The when is an expression over flowType, so it must cover every flow type. Each
            // branch looks up a different tagged binding.
            AppFlowType.Order -> kodein.instance("order_services_binding")
            AppFlowType.Booking -> kodein.instance("booking_binding")
            // The boarding pass binding gets both the rloc and a flag that is true only when
            // flowName is Services. Push gets just the rloc, and CheckIn gets just that flag.
            AppFlowType.BoardingPass -> kodein.with(ServicesUpgradeAdapterParams(rloc, flowName == UpgradeFlowName.Services))
                    .instance("boarding_services_binding")
            AppFlowType.Push -> kodein.with(rloc).instance("push_binding")
            AppFlowType.CheckIn -> kodein.with(flowName == UpgradeFlowName.Services)
                    .instance("checkin_order_services_binding")
        }
